/*
 * Stores four kinds of app data in one SQLite database: timer tasks, favourite games, game
 * messages and saved cards, each in its own table with insert, update or delete and read-all
 * methods. A nested SQLiteOpenHelper creates the tables on first open and drops and recreates all
 * of them when the stored schema version is older than DB_VERSION. The outer class keeps one
 * writable connection in db, which the constructor opens through establishDb and cleanup releases.
 * Each read method copies cursor rows into model objects by column position, and those positions
 * follow the matching column-name array, so the arrays and the reads must change together.
 */
package com.fv.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fv.dto.KaiFuMessage;
import com.fv.model.CardNum;
import com.fv.model.GameDes;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	private static final String DB_NAME = "com_mobs_gamehelper";
	private static final String DB_TABLE = "com_mobs_gamehelper_table";
	
	private static final String DB_TABLE2 = "mylove_table";
	private static final String DB_TABLE3 = "gamemessage_table2";
	private static final String DB_TABLE4 = "cunhao";

	private static final int DB_VERSION = 3;

	/**
	 * Column order here fixes the cursor indexes that findAll reads: 0 is id, 1 is title, 2 is
	 * datetime and 3 is run.
	 */
	private static final String[] COLS = new String[] { "_id",
			"title", "datetime", "run" };
	/**
	 * This order gives the indexes 0 to 7 used in findMyloveAll; adding or moving a name shifts
	 * every later getter.
	 */
	private static final String[] COLS2 = new String[] { "id",
			"gamename", "dlname",
			"funame","kftime","registurl","iconid","type" };
	
	
	/**
	 * Query order, not table order: the CREATE statement puts picurl before kftime, but
	 * findGameMessageAll reads kftime at index 2 because it is third here.
	 */
	private static final String[] GM = new String[] { 
		"id",
		"gamename", 
		"kftime",
		"picurl","typeid","typeid2","preparenum","interestnum"};
	private static final String[] CH = new String[] { 
		"rowid",
		"gamename", 
		"cardinfo"};
	/**
	 * Shared by every method; null before the constructor opens it and again after cleanup.
	 * Methods for the first three tables use it without a null check, so after cleanup establishDb
	 * has to run before them, while the card methods reopen it themselves.
	 */
	private SQLiteDatabase db = null;

	private final DBOpenHelper dbOpenHelper;

	public DBHelper(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		establishDb();
	}

	// Ensure that the database exists
	public void establishDb() {
		// The null check makes repeated calls reuse one connection; the first getWritableDatabase
		// call is also what triggers onCreate or onUpgrade.
		if (db == null)
			db = dbOpenHelper.getWritableDatabase();
	}

	// Insure that the database is closed
	public void cleanup() {
		if (db != null) {
			db.close();
			// Resetting to null lets establishDb and the card methods open a fresh connection
			// later.
			db = null;
		}
	}

	// Insert one row into the timer table
	public TaskTimer insert(TaskTimer entity) {
		ContentValues values = new ContentValues();
		values.put("datetime", entity.getDatetime());
		values.put("title", entity.getTitle());
		values.put("run", entity.getRun());

		// Because _id is INTEGER PRIMARY KEY it aliases the rowid, so the returned value is the
		// new _id; insert returns -1 when the row cannot be written, and that -1 is stored on the
		// entity.
		long id = db.insert(DB_TABLE, null, values);
		entity.setId(id);

		return entity;
	}

	// Update one row in the timer table
	public void update(TaskTimer entity) {
		ContentValues values = new ContentValues();
		values.put("title", entity.getTitle());
		values.put("datetime", entity.getDatetime());
		values.put("run", entity.getRun());

		// Matches on the entity's id; if no row has that id, nothing changes and no error is
		// raised.
		db.update(DB_TABLE, values, "_id" + "=" + entity.getId(),
				null);
	}
		
	// Delete one row in the timer table
	public void delete(long id) {
		System.out.println("db delete one");
		db.delete(DB_TABLE, "_id" + "=" + id, null);
	}
	
	//delete all
	public void deleteAll() {
		System.out.println("db delete all");
		// A null where clause removes every row in the table.
		db.delete(DB_TABLE, null, null);
	}

	// Get all records from the timer table
	public List<TaskTimer> findAll() {
		List<TaskTimer> tasks = new ArrayList<TaskTimer>();

		// The first argument requests DISTINCT, and ordering by _id descending returns the highest
		// ids first.
		Cursor cursor = db.query(true, DB_TABLE, COLS, null, null, null, null, 
				"_id" + " " + "DESC", null);
		// moveToFirst is false for an empty table, so the loop is skipped and an empty list is
		// returned rather than null.
		if (cursor.moveToFirst()) {
			do {
				TaskTimer tt = new TaskTimer(cursor.getLong(0), cursor
						.getString(1), cursor.getLong(2));
				tt.setRun(cursor.getInt(3));

				tasks.add(tt);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return tasks;
	}

	// Insert one row into the favourites table
	public GameDes insertMylove(GameDes entity) {
		ContentValues values = new ContentValues();
		// The favourites table has no key or unique constraint on id, so inserting the same game
		// twice stores two rows; the insert result is ignored.
		values.put("id", entity.getId());
		values.put("gamename", entity.getGamename());
		values.put("dlname", entity.getDlname());
		values.put("funame", entity.getFuname());
		values.put("kftime", entity.getKftime());
		values.put("registurl", entity.getRegisturl());
		values.put("iconid", entity.getIconid());
		values.put("type", entity.getType());

		db.insert(DB_TABLE2, null, values);
		return entity;
	}
	
	// Update one row in the favourites table
	public void updateMylove(GameDes entity) {
		ContentValues values = new ContentValues();
		values.put("gamename", entity.getGamename());
		values.put("dlname", entity.getDlname());
		values.put("funame", entity.getFuname());
		values.put("kftime", entity.getKftime());
		values.put("registurl", entity.getRegisturl());
		values.put("iconid", entity.getIconid());
		values.put("type", entity.getType());

		// Every row with this id is overwritten, including duplicates left by repeated
		// insertMylove calls.
		db.update(DB_TABLE2, values, "id" + "=" + entity.getId(),
				null);
	}
		
	// Delete one row in the favourites table
	public void deleteMylove(long id) {
		db.delete(DB_TABLE2, "id" + "=" + id, null);
	}
	
	//delete all
	public void deleteMyloveAll() {
		db.delete(DB_TABLE2, null, null);
	}

	// Get all records from the favourites table
	public List<GameDes> findMyloveAll() {
		List<GameDes> tasks = new ArrayList<GameDes>();

		// Latest kftime comes first; DISTINCT collapses rows only when all eight selected columns
		// are equal.
		Cursor cursor = db.query(true, DB_TABLE2, COLS2, null, null, null, null, 
				"kftime" + " " + "DESC", null);
		if (cursor.moveToFirst()) {
			do {
				GameDes tt = new GameDes();
				tt.setId(cursor.getLong(0));
				tt.setGamename(cursor.getString(1));
				tt.setDlname(cursor.getString(2));
				tt.setFuname(cursor.getString(3));
				tt.setKftime(cursor.getLong(4));
				tt.setRegisturl(cursor.getString(5));
				tt.setIconid(cursor.getLong(6));
				tt.setType(cursor.getInt(7));

				tasks.add(tt);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return tasks;
	}
	
	
	/*********************GAME message 
	************************************************************** */
	/**
	 * 插入信息
	 * @param entity
	 */
	public void insertGameMessage(KaiFuMessage entity) {
		ContentValues values = new ContentValues();
		values.put("id", entity.getId());
		values.put("gamename", entity.getGamename());
		values.put("kftime", entity.getKftime());
		values.put("picurl", entity.getPicurl());
		values.put("typeid", entity.getTypeid());
		values.put("typeid2", entity.getTypeid2());
		values.put("preparenum", entity.getPreparenum());
		values.put("interestnum", entity.getInterestnum());

		// id is not unique in this table either, so this never replaces an existing row;
		// selectGameMessageById shows whether one already exists.
		db.insert(DB_TABLE3, null, values);
	}
	// Look up one game message by id, -1 if not found
	public long selectGameMessageById(long id) {
		Cursor cursor = db.query(DB_TABLE3, new String[]{"id"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
		// -1 is the not-found marker: looking up 42 with no matching row returns -1, and with a
		// matching row returns 42.
		long id1 = -1l;
		if(cursor.getColumnCount()>0){
			if (cursor.moveToFirst()) {
				id1 = cursor.getLong(0);
				System.out.println("id2:" + id1);
			}
		}
		cursor.close();
		return id1;
	}
	public void updateGameMessage(KaiFuMessage entity) {
		ContentValues values = new ContentValues();
		// id is written too, but it equals the id in the where clause, so the key is set to its
		// own value.
		values.put("id", entity.getId());
		values.put("gamename", entity.getGamename());
		values.put("kftime", entity.getKftime());
		values.put("picurl", entity.getPicurl());
		values.put("typeid", entity.getTypeid());
		values.put("typeid2", entity.getTypeid2());
		values.put("preparenum", entity.getPreparenum());
		values.put("interestnum", entity.getInterestnum());
		db.update(DB_TABLE3, values, "id" + "=" + entity.getId(),
				null);
	}
	// Delete one row in the game message table
	public void deleteGameMessage(long id) {
		db.delete(DB_TABLE3, "id" + "=" + id, null);
	}
	//delete all
	public void deleteGameMessageAll() {
		db.delete(DB_TABLE3, null, null);
	}
	// Get all records from the game message table, null on error
	public List<KaiFuMessage> findGameMessageAll() {
		// Starts as null so the catch branch can return null, which lets callers tell a failed
		// read from an empty table, since an empty table gives an empty list.
		List<KaiFuMessage> tasks = null;
		try {
			tasks = new ArrayList<KaiFuMessage>();
			Cursor cursor = db.query(true, DB_TABLE3, GM, null, null, null, null, 
					"kftime" + " " + "DESC", null);
			if (cursor.moveToFirst()) {
				do {
					KaiFuMessage tt = new KaiFuMessage();
					tt.setId(cursor.getLong(0));
					tt.setGamename(cursor.getString(1));
					tt.setKftime(cursor.getLong(2));
					tt.setPicurl(cursor.getString(3));
					tt.setTypeid(cursor.getInt(4));
					tt.setTypeid2(cursor.getString(5));
					tt.setPreparenum(cursor.getLong(6));
					tt.setInterestnum(cursor.getLong(7));

					tasks.add(tt);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			tasks = null;
			e.printStackTrace();
		}
		return tasks;
	}
	/**========================CUNHAO ========================================*/
	/**
	 * 存号
	 * @param entity
	 * @return
	 */
	public CardNum insertCunHao(CardNum entity) {
		ContentValues values = new ContentValues();
		values.put("gamename", entity.getGamename());
		values.put("cardinfo", entity.getCardinfo());
		// Reopens the connection if cleanup closed it, so card methods work after cleanup without
		// a call to establishDb.
		if(db==null)
			db = dbOpenHelper.getWritableDatabase();
		// The returned rowid becomes the entity id, or -1 if the insert fails; the _id column
		// itself is left unset, and findCunHaoAll reads the rowid back.
		long id = db.insert(DB_TABLE4, null, values);
		entity.setId(id);

		return entity;
	}
	/**
	 * 删除存号
	 * @param name
	 */
	public void deleteCunHao(String name) {
		System.out.println("name:"+name);
		if(db==null)
			db = dbOpenHelper.getWritableDatabase();
		// Matches on cardinfo, not gamename or id, and removes every row whose cardinfo equals the
		// argument; re holds how many rows were removed.
		int re=db.delete(DB_TABLE4, "cardinfo=?", new String[]{String.valueOf(name)});
		System.out.println("re:"+re);
	}
	//delete all
	public void deleteCunHaoAll() {
		if(db==null)
			db = dbOpenHelper.getWritableDatabase();
		db.delete(DB_TABLE4, null, null);
	}
	/**
	 * 获取存号
	 * @return
	 */
	public List<CardNum> findCunHaoAll() {
		List<CardNum> tasks = new ArrayList<CardNum>();
		if(db==null)
			db = dbOpenHelper.getWritableDatabase();
		// The query selects the rowid, the id that insertCunHao gave the card.
		Cursor cursor = db.query(true, DB_TABLE4, CH, null, null, null, null, 
				null, null);
		if (cursor.moveToFirst()) {
			do {
				CardNum tt = new CardNum();
				tt.setId(cursor.getLong(0));
				tt.setGamename(cursor.getString(1));
				tt.setCardinfo(cursor.getString(2));
				tasks.add(tt);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return tasks;
	}
	
	
	private static class DBOpenHelper extends SQLiteOpenHelper {

		/**
		 * INTEGER PRIMARY KEY makes _id the rowid, which is why insert returns it directly.
		 */
		private static final String DB_CREATE = "CREATE TABLE "
				+ DB_TABLE
				+ " (_id INTEGER PRIMARY KEY, title TEXT, datetime INTEGER , run INTEGER );";
		
				
		private static final String DB_CREATE2 = "CREATE TABLE "
			+ DB_TABLE2
			+ " (id INTEGER , gamename TEXT,dlname TEXT,funame TEXT,kftime TEXT,registurl TEXT,iconid INTEGER,type INTEGER );";
		private static final String DB_GMS = "CREATE TABLE "
			+ DB_TABLE3
			+ " (id INTEGER, gamename TEXT,picurl TEXT,kftime INTEGER,typeid INTEGER,typeid2 TEXT,preparenum INTEGER,interestnum INTEGER );";
		/**
		 * _id here is a plain INTEGER column, not a rowid alias, so insertCunHao and findCunHaoAll
		 * both use the rowid as the card's id.
		 */
		private static final String DB_CH = "CREATE TABLE "
			+ DB_TABLE4
			+ " (_id INTEGER , gamename TEXT,cardinfo TEXT);";
		

		public DBOpenHelper(Context context) {
			// The version is stored in the database file; opening a file whose stored version is
			// lower than this calls onUpgrade.
			super(context, DB_NAME, null, DB_VERSION);
		}

		public void onCreate(SQLiteDatabase db) {
			// The tables are created in this order, and an SQLException from any statement skips
			// the ones after it without rethrowing.
			try {
				db.execSQL(DB_CREATE);
				db.execSQL(DB_CREATE2);
				db.execSQL(DB_GMS);
				db.execSQL(DB_CH);
			} catch (SQLException e) {
			}
		}
        public void onOpen(SQLiteDatabase db){
        	super.onOpen(db);
        }
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Every table is dropped whatever oldVersion is, so upgrading from any earlier version
			// discards all stored timers, favourites, messages and cards before onCreate rebuilds
			// them empty.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE2);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE3);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE4);
			// Called directly because the helper invokes onCreate on its own only for a new
			// database file.
			onCreate(db);
		}
	}
}
