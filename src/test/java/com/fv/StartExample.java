package com.fv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;

import com.fv.fv.MyFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import fvstub.StubServer;

/**
 * The start example (not part of the test suite): starts the stand-in servers, launches the
 * manifest's MAIN/LAUNCHER activity with Robolectric as the host and prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * Run by hand for its printout; it asserts nothing, so a changed screen shows only in the
	 * output.
	 */
	@Test
	public void start() throws Exception {
		StubServer server = TestSupport.startServer();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// As a user does in Settings: allow "display over other apps", else the start opens that screen.
			ShadowSettings.setCanDrawOverlays(true);
			System.out.println("overlay allowed in Settings (display over other apps)");
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			// get(0) throws when the manifest has no MAIN/LAUNCHER activity for this package; only
			// the first match is launched.
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
			System.out.println("launching " + launcher.activityInfo.name);
			Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup();

			// The start opens the update check, which asks the portal for its version file.
			Intent next = shadowOf(app).getNextStartedActivity();
			// Robolectric records started activities without running them, so the next one is
			// built from its own intent, extras included.
			System.out.println("started: " + next.getComponent().getClassName());
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup();
			// The dialog can only appear after the server's reply, so the main looper is idled for
			// up to 10 s.
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
			System.out.println("dialog: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle());

			WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
			// Windows added through the WindowManager are recorded by its shadow; only MyFloatView
			// instances are printed.
			for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
				if (v instanceof MyFloatView) {
					WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
					System.out.println("floating button in the window at " + lp.x + "," + lp.y + ", size "
							+ v.getWidth() + "x" + v.getHeight() + ", background "
							+ shadowOf(v.getBackground()).getCreatedFromResId() + " (logo "
							+ R.drawable.logo + "), state " + MyFloatView.state + " (99: waiting for the update check)");
				}
			}
		} finally {
			// Runs even when a step throws, so the ports are free for the next run.
			server.stop();
		}
	}
}
