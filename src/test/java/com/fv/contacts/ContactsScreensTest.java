/*
 * Tests the contacts screens, the LianXiRen tab host with its contact, call-log and dialer tabs
 * and the CallPhoneInfoActivity detail, against a ContentProvider backed by an in-memory SQLite
 * database and registered under the contacts and call_log authorities. setUp resets the app's
 * statics, fixes the default time zone to UTC so call dates format the same everywhere, and fills
 * the phone and calls tables; tearDown restores the zone. Robolectric's TabHost records tabs
 * without starting them, so tab() starts each tab's own intent. The scroll letter overlay is
 * driven by calling the list's scroll listener directly.
 */
package com.fv.contacts;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.widget.AbsListView.OnScrollListener.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fv.R;
import com.fv.TestSupport;
import com.fv.fv.MyFloatView;
import com.fv.fv.MyFloatViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {
	/**
	 * Static because Robolectric creates the Rows providers itself and they read this field in
	 * query; each setUp replaces it.
	 */
	static SQLiteDatabase db;
	/**
	 * Saved when the test object is built, before setUp switches the zone to UTC.
	 */
	TimeZone zone = TimeZone.getDefault();

	/** The device's contacts (Phone rows) and call log: one in-memory table per authority. */
	public static class Rows extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Only the authority chooses the table, so any contacts URI reads the phone rows;
		 * projection, selection, arguments and sort order pass straight through.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return db.query("call_log".equals(u.getAuthority()) ? "calls" : "phone", p, s, a, null, null, o);
		}
		/**
		 * Writes are not supported: inserts return null and deletes and updates touch no rows.
		 */
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		// In UTC, 1714559400000 is 2024-05-01 10:30, and the second call one day later is
		// 2024-05-02 10:30.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// create(null) makes an in-memory database that is discarded with the test.
		db = SQLiteDatabase.create(null);
		// data1 number, data2 type (1 home, 2 mobile); sorted by name: nameless, "", Anna, 张三
		db.execSQL("create table phone(_id, contact_id, display_name, data1, data2, data3, lookup)");
		db.execSQL("insert into phone values(1,1,'Anna','5550001',1,null,'a'),(2,2,'张三','13800001111',2,null,'z'),"
				+ "(3,2,'张三','01012345',1,null,'z'),(4,3,null,'13900002222',2,null,'n'),(5,4,'','5559999',2,null,'e')");
		db.execSQL("create table calls(name, number, date, type)");
		// The calls are Anna first and 张三 one day later, so a newest-first list shows 张三 on top.
		db.execSQL("insert into calls values('Anna','5550001',1714559400000,1),('张三','13800001111',1714645800000,2)");
		Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
		Robolectric.setupContentProvider(Rows.class, "call_log");
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * Clicks with the row view and uses pos as the item id, then returns the intent the click
	 * started, or null.
	 */
	static Intent tap(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
		return next();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertDetail(Intent i, String name, String number) {
		assertEquals(CallPhoneInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(name, i.getStringExtra("name"));
		assertEquals(number, i.getStringExtra("number"));
	}

	/** Robolectric shadows TabHost (tabs are recorded, not started): starts the tab's own intent. */
	static Activity tab(String tag) throws Exception {
		LianXiRen t = Robolectric.buildActivity(LianXiRen.class).setup().get();
		// Reads the tab's content intent from the shadowed TabSpec and starts that activity with
		// it.
		Intent i = shadowOf(shadowOf(t.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	/**
	 * The letter overlay is the first TextView the screen added straight to the window manager.
	 */
	TextView overlay(Activity a) {
		return (TextView) ((ShadowWindowManagerImpl) shadowOf(a.getWindowManager())).getViews().stream()
				.filter(v -> v instanceof TextView).findFirst().get();
	}

	@Test
	public void contactsTabListsScrollLetterAndOpensDetail() throws Exception {
		Activity a = tab("contact");
		ListView lv = a.findViewById(R.id.lv_contact);
		// Five phone rows give 4 contacts: 张三's two numbers make one row, which shows his mobile
		// (type 2) rather than the home number.
		assertEquals(4, lv.getCount());
		assertEquals("张三", text(row(lv, 3), R.id.phonename));
		assertEquals("13800001111", text(row(lv, 3), R.id.select_list_number));
		TextView overlay = overlay(a);
		// The listener is read from ListView's private mOnScrollListener field so scroll events
		// can be fed without a real scroll.
		OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, SCROLL_STATE_TOUCH_SCROLL);
		// While touch-scrolling, first visible position 3 (张三) shows Z, and position 2 (Anna)
		// shows A.
		l.onScroll(lv, 3, 1, 4);
		assertEquals("Z", overlay.getText().toString());
		assertEquals(VISIBLE, overlay.getVisibility());
		l.onScroll(lv, 2, 1, 4);
		assertEquals("A", overlay.getText().toString());
		l.onScrollStateChanged(lv, SCROLL_STATE_IDLE);
		// Going idle hides the overlay again.
		assertEquals(INVISIBLE, overlay.getVisibility());
		assertDetail(tap(lv, 3), "张三", "13800001111");
	}

	@Test
	public void contactWithoutMobileOrNameAndOverlayOnlyWhileScrolling() throws Exception {
		Activity a = tab("contact");
		ListView lv = a.findViewById(R.id.lv_contact);
		// Anna has only a home number, so the home number is shown and passed on.
		assertEquals("5550001", text(row(lv, 2), R.id.select_list_number));
		assertDetail(tap(lv, 2), "Anna", "5550001");
		// For the contact with no name, the number is passed as the name.
		assertDetail(tap(lv, 0), "13900002222", "13900002222");
		TextView overlay = overlay(a);
		OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		// A scroll with no scroll state set leaves the overlay invisible.
		l.onScroll(lv, 3, 1, 4);
		assertEquals(INVISIBLE, overlay.getVisibility());
		l.onScrollStateChanged(lv, SCROLL_STATE_FLING);
		// Even during a fling the overlay stays invisible at the nameless row, and the empty-name
		// row at position 1 gives empty text.
		l.onScroll(lv, 0, 1, 4);
		assertEquals(INVISIBLE, overlay.getVisibility());
		l.onScroll(lv, 1, 1, 4);
		assertEquals("", overlay.getText().toString());
	}

	@Test
	public void callLogTabListsCallsNewestFirstAndOpensDetail() throws Exception {
		tab("contact"); // the first tab loads the call log too
		Activity a = tab("callLog");
		ListView lv = a.findViewById(R.id.call_log_lv);
		// Rows come newest first, with dates formatted in UTC.
		assertEquals(2, lv.getCount());
		View first = row(lv, 0);
		assertEquals("张三", text(first, R.id.call_log_name_tv));
		assertEquals("13800001111", text(first, R.id.call_log_number_tv));
		assertEquals("2024-05-02 10:30", text(first, R.id.call_log_date_tv));
		assertEquals("2024-05-01 10:30", text(row(lv, 1), R.id.call_log_date_tv));
		assertDetail(tap(lv, 1), "Anna", "5550001");
	}

	@Test
	public void detailShowsNumberCallsAndTextsIt() {
		Intent in = new Intent().putExtra("name", "张三").putExtra("number", "13800001111");
		Activity a = Robolectric.buildActivity(CallPhoneInfoActivity.class, in).setup().get();
		assertEquals("号码:13800001111", text(a.getWindow().getDecorView(), R.id.info_phone_tv));
		// The call button sends ACTION_CALL with a tel: URI, and the SMS button ACTION_SENDTO with
		// an smsto: URI.
		a.findViewById(R.id.info_call_phone_ib).performClick();
		Intent i = next();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:13800001111", i.getDataString());
		a.findViewById(R.id.info_send_sms_ib).performClick();
		i = next();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:13800001111", i.getDataString());
	}

	@Test
	public void menuButton2OpensContactsWithDialerAsThirdTab() throws Exception {
		Robolectric.buildActivity(MyFloatViewActivity.class).setup();
		next(); // the start-up update check
		next(); // the run-time permission request
		MyFloatView.sendHandlerMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		// The first view in the window manager is taken as the floating button.
		View fv = ((ShadowWindowManagerImpl) shadowOf((WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
		TestSupport.tap(fv);
		fv.findViewById(R.id.xf_btn2).performClick();
		Intent i = next();
		assertEquals(LianXiRen.class.getName(), i.getComponent().getClassName());
		TabHost host = Robolectric.buildActivity(LianXiRen.class, i).setup().get().getTabHost();
		host.setCurrentTab(2);
		// The third tab is the dialer, and its intent starts CallPhoneActivity.
		assertEquals("拨号", shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorLabel());
		assertEquals(CallPhoneActivity.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("callPhone")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void dialerListsMatchingContactsCallsTypedNumberAndOpensDetail() throws Exception {
		Activity a = tab("callPhone");
		((EditText) a.findViewById(R.id.number_et)).setText("0001");
		ListView lv = a.findViewById(R.id.calllog_lv);
		// 5550001 and 13800001111 both contain 0001; 张三's home number 01012345 does not, so his
		// mobile is shown.
		assertEquals(2, lv.getCount());
		assertEquals("Anna", text(row(lv, 0), R.id.phone_name_tv));
		assertEquals("张三", text(row(lv, 1), R.id.phone_name_tv));
		assertEquals("13800001111", text(row(lv, 1), R.id.phone_number_tv));
		a.findViewById(R.id.call_phone_ib).performClick();
		Intent i = next();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		// The call button dials the typed text itself, not a listed number.
		assertEquals("tel:0001", i.getDataString());
		assertDetail(tap(lv, 1), "张三", "13800001111");
		// each query's cursor is closed when the next one replaces it, the last when the screen goes
		Cursor first = ((CursorAdapter) lv.getAdapter()).getCursor();
		((EditText) a.findViewById(R.id.number_et)).setText("00");
		// Setting new text replaced the adapter's cursor and closed the old one.
		assertTrue(first.isClosed());
		Cursor last = ((CursorAdapter) lv.getAdapter()).getCursor();
		// performDestroy runs the activity's destroy path, which closes the last cursor.
		ReflectionHelpers.callInstanceMethod(a, "performDestroy");
		assertTrue(last.isClosed());
	}

	@Test
	public void dialerWithNothingTypedToastsAndListsAll() throws Exception {
		Activity a = tab("callPhone");
		a.findViewById(R.id.call_phone_ib).performClick();
		// With nothing typed the call button starts nothing and shows one toast.
		assertNull(next());
		assertEquals(1, ShadowToast.shownToastCount());
		((EditText) a.findViewById(R.id.number_et)).setText("  ");
		// Whitespace only lists all five phone rows, and the call button still treats it as
		// nothing typed.
		assertEquals(5, ((ListView) a.findViewById(R.id.calllog_lv)).getCount());
		a.findViewById(R.id.call_phone_ib).performClick();
		assertNull(next());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void backClosesEachScreenAndFreesFloatingButton() {
		for (Class<? extends Activity> c : List.of(LianXiRen.class, ContactActivity.class,
				CallLogActivity.class, CallPhoneActivity.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			// Set before each back press, so the reset to XF_ICON proves that screen's own back
			// handling did it.
			MyFloatView.state = MyFloatView.XF_WAIT;
			// Each screen consumes the back key, finishes and frees the floating button.
			assertTrue(a.onKeyDown(KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK)));
			assertTrue(c.getName(), a.isFinishing());
			assertEquals(MyFloatView.XF_ICON, MyFloatView.state);
		}
	}
}
