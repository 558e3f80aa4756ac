package com.fv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fv.alarm.QiangHaoActivity;
import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.contacts.ContactInfoService;
import com.fv.fv.MyFloatView;
import com.fv.mina.AndroidClient;
import com.fv.util.MyTimeListener;

import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import fvstub.StubServer;

/**
 * Shared by the tests: the app keeps its state in statics, which outlive one Robolectric test, so
 * each test starts from a fresh TimeData, with the overlay allowed; and the stand-in servers on this
 * machine.
 */
public class TestSupport {

	/**
	 * Call before each test. The client's timer is cancelled before the singletons are cleared,
	 * because the client is reached through the current TimeData.
	 */
	public static void resetApp() throws Exception {
		// A resend timer of the last test's client would otherwise fire into this test's screen.
		AndroidClient client = TimeData.getInstance().androidclient;
		if (client != null) {
			// timetask is private and is null when no resend is pending.
			Field timer = AndroidClient.class.getDeclaredField("timetask");
			timer.setAccessible(true);
			if (timer.get(client) != null) {
				((MyTimeListener) timer.get(client)).cancel();
			}
		}
		// Clears each private static instance, so no state from the last test is reached through
		// it.
		for (Class<?> c : new Class<?>[] { TimeData.class, ContactInfoService.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		QiangHaoActivity.handler = null;
		QiangHaoActivity.mylovedb = null;
		RemenActivity.handler = null;
		MyFloatView.handler = null;
		// Back to the icon state, which the tests expect after a screen is closed.
		MyFloatView.state = MyFloatView.XF_ICON;
		ContactInfoService.Contactlists = new ArrayList<>();
		ContactInfoService.CallLoglists = new ArrayList<>();
		// The user has allowed "display over other apps" in Settings.
		ShadowSettings.setCanDrawOverlays(true);
	}

	public static StubServer startServer() throws Exception {
		// The path is relative to the working directory. The app's socket client connects to 7777,
		// and the portal content, such as images, is served on 8777.
		return StubServer.start(Paths.get("stubs/server/data"), 7777, 8777);
	}

	/** A tap on the floating button: down and up in one place. */
	public static void tap(View v) {
		// Down and up at (5,5) at time 0 with no move in between, so it is seen as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Runs the main looper until the condition holds, failing after the given time. */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Runs posted main-thread work; replies from network threads need real time, hence the
			// sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is still checked once after the deadline, so millis 0 gives exactly
			// one check.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + millis + " ms");
			}
			Thread.sleep(20);
		}
	}
}
