/*
 * Robolectric tests of start-up: the floating MyFloatView that MyFloatViewActivity adds to the
 * window manager, its touch states, and the update and daily-recommendation screens it starts.
 * MyFloatView.state is static, so it is shared by all of these screens, and tests check it
 * alongside window views, started intents and the time_info preferences. After each step, the
 * helpers run queued main-looper work with idle() so assertions see its effect. Tests that need
 * the portal start the stub server or open port 8777 themselves.
 */
package com.fv.start;

import static com.fv.fv.MyFloatView.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.*;
import com.fv.R;
import com.fv.TestSupport;
import com.fv.alarm.*;
import com.fv.fv.*;
import fvstub.StubServer;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowApplication sa = shadowOf(app);
	StubServer server;
	@Rule
	public org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Adds the button by starting its activity, runs queued work, and returns the first window
	 * view, which the tests expect to be the button.
	 */
	MyFloatView launch() throws Exception {
		Robolectric.buildActivity(MyFloatViewActivity.class).setup();
		idle();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return (MyFloatView) ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().get(0);
	}

	/**
	 * Sends the pairs as one gesture: the first as DOWN (0), the last as UP (1), any between as
	 * MOVE (2). touch(v, 5, 5, 5, 5) is a tap; a single pair would send only DOWN.
	 */
	static void touch(View v, float... xy) throws Exception {
		int n = xy.length / 2;
		for (int i = 0; i < n; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == n - 1 ? 1 : 2, xy[2 * i], xy[2 * i + 1], 0));
		idle();
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static int bg(View v) {
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Drains started intents into one line, oldest first: each call takes the newest left, which
	 * is put in front; an intent without a component, such as a URL view, shows its data string.
	 */
	String started() {
		String s = "";
		for (Intent i; (i = sa.getNextStartedActivity()) != null;)
			if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) // asked at every launch
				s = (i.getComponent() == null ? i.getDataString() : i.getComponent().getShortClassName()) + " " + s;
		return s.trim();
	}

	/**
	 * java.util.Timer names its threads Timer-N, so this counts live timers.
	 */
	static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	long buttons() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().stream().filter(v -> v instanceof MyFloatView).count();
	}

	@Test
	public void launchAsksOverlayAndPermissionsThenAddsButtonOnce() throws Exception {
		// With overlays not allowed, the activity opens the overlay settings for this package and
		// asks for three runtime permissions, but adds no button.
		ShadowSettings.setCanDrawOverlays(false);
		org.robolectric.android.controller.ActivityController<MyFloatViewActivity> c = Robolectric
				.buildActivity(MyFloatViewActivity.class).setup();
		idle();
		Intent i = sa.getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, i.getAction());
		assertEquals("package:com.fv", i.getDataString());
		assertEquals(0, buttons());
		assertArrayEquals(new String[] { "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
				"android.permission.CALL_PHONE" }, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);
		// Resuming while still denied changes nothing; after the grant the next resume adds the
		// button and starts the update check, and later resumes add no second one.
		c.pause().resume();
		assertEquals(0, buttons());
		ShadowSettings.setCanDrawOverlays(true);
		c.pause().resume();
		idle();
		assertEquals(1, buttons());
		assertEquals(".alarm.UpdataActivity", started());
		c.pause().resume();
		assertEquals(1, buttons());
	}

	@Test
	public void floatingButtonIdlesDragsAndOpensMenu() throws Exception {
		MyFloatView v = launch();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
		assertEquals(R.drawable.logo, bg(v));
		assertEquals(XF_WAIT, state);
		// A tap in XF_WAIT does not open the menu.
		touch(v, 5, 5, 5, 5);
		assertEquals(XF_WAIT, state);
		assertEquals(0, v.getChildCount());

		long t = System.currentTimeMillis();
		// After 10.5 seconds in XF_WAIT the logo is unchanged; the switch to logo2 comes only
		// after handler message 3.
		TestSupport.waitFor(() -> System.currentTimeMillis() > t + 10500, 11000);
		assertEquals(R.drawable.logo, bg(v));
		sendHandlerMessage(3);
		long t3 = System.currentTimeMillis();
		// After message 3 the button is in XF_ICON, and about 10 seconds without touches swap its
		// background to logo2; more than 9 must pass.
		TestSupport.waitFor(() -> bg(v) == R.drawable.logo2, 11000);
		assertTrue(System.currentTimeMillis() - t3 > 9000);
		assertEquals(XF_ICON, state);
		long timers = timerThreads();
		// A drag from (5, 5) to (30, 40) moves the window by the total offset: 30 - 5 = 25 and 40
		// - 5 = 35.
		touch(v, 5, 5, 15, 15, 20, 25, 25, 30, 30, 35, 30, 40, 30, 40);
		// each move starts the idle timer again, in place of the one before
		TestSupport.waitFor(() -> timerThreads() <= timers + 1, 2000);
		assertEquals(25, lp.x);
		assertEquals(35, lp.y);
		// A drag does not open the menu.
		assertEquals(0, v.getChildCount());

		// A 10-pixel move before lifting still counts as a tap: the window stays put and the menu
		// opens with no background.
		touch(v, 5, 5, 15, 15, 15, 15);
		assertEquals(25, lp.x);
		assertEquals(XF_SELECT, state);
		assertNull(v.getBackground());
		// The return button folds the menu back to the icon and the logo background.
		v.findViewById(R.id.xf_return).performClick();
		assertEquals(XF_ICON, state);
		assertEquals(0, v.getChildCount());
		assertEquals(R.drawable.logo, bg(v));
	}

	@Test
	public void menuButton3FoldsMenu() throws Exception {
		MyFloatView v = launch();
		// Message 3 first, so the tap opens the menu from XF_ICON.
		sendHandlerMessage(3);
		idle();
		touch(v, 5, 5, 5, 5);
		v.findViewById(R.id.xf_btn3).performClick();
		idle();
		assertEquals(XF_ICON, state);
		assertEquals(0, v.getChildCount());
		assertEquals(R.drawable.logo, bg(v));
	}

	@Test
	public void dailyCheckRule() throws Exception {
		launch();
		// The first start counts itself in starttimes but opens only the update check and stores
		// no date.
		SharedPreferences p = app.getSharedPreferences("time_info", 0);
		assertEquals(".alarm.UpdataActivity", started());
		assertEquals(1, p.getInt("starttimes", 0));
		assertFalse(p.contains("time"));
		// Starting the activity again adds no new button, so nothing is counted or started.
		launch();
		assertEquals("", started());
		assertEquals(1, p.getInt("starttimes", 0));

		// A second button counts as the second start: the daily check opens, today's GMT+8 date is
		// stored and times becomes 1.
		new MyFloatView(app);
		assertEquals(".alarm.UpdataActivity .alarm.CheckActivity", started());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		assertEquals(f.format(new Date()), p.getString("time", ""));
		assertEquals(1, p.getInt("times", 0));
		assertEquals(2, p.getInt("starttimes", 0));

		// Another start the same day skips the check, but once times is set to 3 the check opens
		// again.
		new MyFloatView(app);
		assertEquals(".alarm.UpdataActivity", started());
		p.edit().putInt("times", 3).commit();
		new MyFloatView(app);
		assertEquals(".alarm.UpdataActivity .alarm.CheckActivity", started());
	}

	@Test
	public void noCheckWhenKfAppInstalled() throws Exception {
		// With package com.kf installed, every start opens only the update check and time_info
		// stays empty.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.kf";
		pi.applicationInfo = new android.content.pm.ApplicationInfo();
		pi.applicationInfo.packageName = "com.kf";
		pi.applicationInfo.nonLocalizedLabel = "网游开服助手";
		shadowOf(app.getPackageManager()).installPackage(pi);
		launch();
		new MyFloatView(app);
		new MyFloatView(app);
		assertEquals(".alarm.UpdataActivity .alarm.UpdataActivity .alarm.UpdataActivity", started());
		assertTrue(app.getSharedPreferences("time_info", 0).getAll().isEmpty());
	}

	@Test
	public void updateOffered() throws Exception {
		server = TestSupport.startServer();
		launch();
		Activity a = Robolectric.buildActivity(UpdataActivity.class, sa.getNextStartedActivity()).setup().get();
		// The update dialog names version 1.1 from the stub portal's data.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.soft_update_info, "1.1"), shadowOf(d).getMessage().toString());
		// While the dialog is up the button waits in XF_WAIT; accepting opens the apk URL, ends
		// the activity and returns the button to XF_ICON.
		assertEquals(XF_WAIT, state);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://localhost:8777/fv-1.1.apk", started());
		assertTrue(a.isFinishing());
		assertEquals(XF_ICON, state);
	}

	@Test
	public void noUpdateOrNoPortalJustEnds() throws Exception {
		launch();
		Intent i = sa.getNextStartedActivity();
		// StubServer reads the TSV files from the folder that holds www, so they are copied beside
		// it; version.json offers version code 1, which the test treats as no update.
		Path www = tmp.newFolder("www").toPath();
		for (String f : new String[] { "qianghao", "news", "guides", "remens" })
			Files.copy(Paths.get("stubs/server/data/" + f + ".tsv"), www.resolveSibling(f + ".tsv"));
		Files.writeString(www.resolve("version.json"), "{\"newVersionCode\":1,\"newVersionName\":\"1.0\",\"apkName\":\"fv.apk\"}");
		// Round 0 runs with nothing on the portal port, round 1 with the stub; both reuse the same
		// intent and must end without a dialog.
		for (int k = 0; k < 2; k++) {
			if (k == 1) server = StubServer.start(www.getParent(), 7777, 8777);
			sendHandlerMessage(1);
			Activity a = Robolectric.buildActivity(UpdataActivity.class, i).setup().get();
			TestSupport.waitFor(a::isFinishing, 10000);
			assertEquals(XF_ICON, state);
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void backDuringUpdateCheckGivesTapsBackWithoutDialog() throws Exception {
		launch();
		// A bare socket on the portal port holds the request unanswered until back has been
		// pressed.
		try (java.net.ServerSocket portal = new java.net.ServerSocket(8777)) {
			Activity a = Robolectric.buildActivity(UpdataActivity.class, sa.getNextStartedActivity()).setup().get();
			a.onBackPressed();
			assertTrue(a.isFinishing());
			try (java.net.Socket s = portal.accept()) {
				// The reply offers version 2 but arrives after the activity finished; no dialog
				// may appear, and the button must get back to XF_ICON.
				s.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n{\"newVersionCode\":2,\"newVersionName\":\"1.1\","
						+ "\"apkName\":\"fv.apk\"}").getBytes());
			}
			TestSupport.waitFor(() -> state == XF_ICON, 10000);
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void answeringRecommendationFoldsMenuOpenedMeanwhile() throws Exception {
		MyFloatView v = launch();
		Robolectric.buildActivity(UpdataActivity.class, sa.getNextStartedActivity()).setup();
		TestSupport.waitFor(() -> state == XF_ICON, 10000);
		// The menu is opened while the recommendation dialog is up; answering the dialog folds it
		// back to the icon.
		Robolectric.buildActivity(CheckActivity.class).setup();
		touch(v, 5, 5, 5, 5);
		assertEquals(XF_SELECT, state);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(XF_ICON, state);
		assertEquals(0, v.getChildCount());
		assertEquals(R.drawable.logo, bg(v));
		// The button still works afterwards: a tap opens the menu with its one child.
		touch(v, 5, 5, 5, 5);
		assertEquals(XF_SELECT, state);
		assertEquals(1, v.getChildCount());
	}

	@Test
	public void dailyRecommendation() throws Exception {
		launch();
		for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			// Clears intents left from earlier steps so only this round's are compared.
			started();
			sendHandlerMessage(1);
			Activity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.soft_check_title), shadowOf(d).getTitle().toString());
			assertEquals(app.getString(R.string.soft_check_info), shadowOf(d).getMessage().toString());
			assertEquals(XF_WAIT, state);
			d.getButton(b).performClick();
			idle();
			assertTrue(a.isFinishing());
			assertEquals(XF_ICON, state);
			// Only the positive answer opens the recommendation page on the portal.
			assertEquals(b == AlertDialog.BUTTON_POSITIVE ? "http://localhost:8777/kfzs.html" : "", started());
		}
	}
}
