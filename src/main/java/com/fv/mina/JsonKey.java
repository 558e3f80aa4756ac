/*
 * Gives each JSON field name a single string constant, grouped by subject: rooms and halls, user
 * profile, login, experience and coins, table and seat state, and betting.
 */
package com.fv.mina;

public class JsonKey {

	public static final String MAX_TAKE = "maxtake";
	public static final String MIN_TAKE = "mintake";
	public static final String ROOM_TYPE = "roomtype";
	public static final String ROOM_NAME = "roomname";
	public static final String ROOM_INFO = "roominfo";
	/**
	 * ROOM_CARDS and CARDS hold the same string, "cards". In one JSON object, both constants read
	 * and write the same field.
	 */
	public static final String ROOM_CARDS = "cards";
	public static final String ROOM_ID = "roomid";
	/**
	 * Keys describing a hall. HALL_ROOMS is "rooms" and HALLROOM_NUM is "roomnum", so the two are
	 * distinct fields.
	 */
	public static final String HALL ="hall";
	public static final String HALL_ROOMS ="rooms";
	public static final String HALL_NAME ="hallname";
	public static final String HALL_TYPE ="halltype";
	public static final String HALLROOM_NUM ="roomnum";
	
	/**
	 * Profile keys. USER_ID ("userid") is separate from USERROOM_ID ("userroomid") further down.
	 */
	public static final String LEVEL ="level";
	public static final String AVATAR ="avatar";
	public static final String USER_NAME ="username";
	public static final String CHIP ="chip";
	public static final String JOIN_TIME ="jointime";
	public static final String LASTLOGIN_TIME ="lastlogintime";
	public static final String ACHIEVEMENT ="achievement";
	public static final String GOLD_NUM ="goldnum";
	public static final String USER_ID ="userid";
	
	public static final String STATE = "state";
	public static final String NICK_NAME  ="nickname";
	public static final String PASSWORD ="password";
	/**
	 * The mixed-case name User_INFO must be written exactly like this when referenced. Its value,
	 * "userinfo", is all lower case.
	 */
	public static final String User_INFO = "userinfo";
	
	public static final String EXP = "exp";
	public static final String CURREXP = "currexp";
	public static final String GAME_COIN = "gamecoin";
	public static final String SHANGYOO_COIN = "shangyoocoin";
	public static final String USERROOM_ID ="userroomid";
	
	/**
	 * Table and seat keys. Flags such as ISLOOK_ON and ISCOMPETE sit next to counts such as
	 * CURCHAIR_NUM, LOOKON_NUM and MAXCHAIR_NUM.
	 */
	public static final String BIG_BLIND = "bigblind";
	public static final String CHAIR_ID = "chairid";
	public static final String CURRBET = "currbet";
	public static final String BANKER = "banker";
	public static final String CARDS = "cards";
	public static final String ISLOOK_ON = "islookon";
	public static final String CURCHAIR_NUM = "curchairnum";
	public static final String LOOKON_NUM = "lookonnum";
	public static final String ISCOMPETE ="iscompete";
	public static final String MAXCHAIR_NUM ="maxchairnum";
	public static final String BREAK_LINE ="breakline";
	
	public static final String BET ="bet";
	public static final String GAMESTATE = "gamestate";
}
