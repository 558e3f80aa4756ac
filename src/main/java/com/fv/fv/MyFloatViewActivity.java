/*
 * On create it stores the decoded default image in TimeData, installs the static handler, and
 * requests the contacts, call-log and call permissions. If overlays are not allowed, it also opens
 * the overlay settings. onResume adds the floating view once per application, and only after
 * overlays are allowed. Just before that, it fills TimeData.hasapplist with the installed
 * packages. Other activities reach the float view through sendHandlerMessage(1), which becomes
 * messages 1 and 3 for MyFloatView.
 */
package com.fv.fv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.fv.R;
import com.fv.alarm.TimeData;
import com.fv.model.ApplicationInfo;

/**
 * The launcher: asks for the overlay and the contacts' permissions, records the installed apps, then
 * puts the floating button on the screen.
 */
public class MyFloatViewActivity extends Activity {

	/**
	 * Static so that CheckActivity and UpdataActivity can post to it without holding this
	 * activity. It is null until onCreate runs, and until then sendHandlerMessage only prints.
	 */
	public static Handler handler;
	private MyFloatView myFV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TimeData.getInstance().defuleimg = BitmapFactory.decodeResource(getResources(), R.drawable.defuleimg);
		handler = createHandler();
		requestPermissions(new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.CALL_PHONE }, 0);
		if (!Settings.canDrawOverlays(this)) {
			startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
		}
	}

	/**
	 * Puts the button on the screen once, when the overlay is allowed (at launch, or on coming back
	 * from the system's overlay-permission screen).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app = (MyApplication) getApplication();
		// isstart lives on the application object, so recreating this activity, for example after
		// a rotation, does not add a second floating view.
		if (!app.isstart && Settings.canDrawOverlays(this)) {
			getAppList();
			createView();
			app.isstart = true;
		}
	}

	private void getAppList() {
		PackageManager pm = getPackageManager();
		// Cleared first, so a repeated call replaces the list instead of appending duplicates.
		TimeData.getInstance().hasapplist.clear();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			ApplicationInfo app = new ApplicationInfo();
			app.packageName = pi.packageName;
			app.versionName = pi.versionName;
			app.versionCode = pi.versionCode;
			// Without applicationInfo, the name and icon stay unset.
			if (pi.applicationInfo != null) {
				app.appName = pi.applicationInfo.loadLabel(pm).toString();
				app.appIcon = pi.applicationInfo.loadIcon(pm);
			}
			TimeData.getInstance().hasapplist.add(app);
		}
	}

	private void createView() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// The LayoutParams object comes from MyApplication and is filled in place, not copied.
		WindowManager.LayoutParams wmParams = ((MyApplication) getApplication()).getMywmParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		wmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE leaves key input and focus with the window underneath while the
		// button floats over it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myFV = new MyFloatView(getApplicationContext());
		myFV.setBackgroundResource(R.drawable.logo);
		wm.addView(myFV, wmParams);
	}

	/**
	 * 1: the float view folds its menu and goes back to its icon, taps enabled.
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					MyFloatView.sendHandlerMessage(1);
					MyFloatView.sendHandlerMessage(3);
					break;
				}
			}
		};
	}

	public static void sendHandlerMessage(int id) {
		if (handler != null) {
			Message m = new Message();
			m.what = id;
			handler.sendMessage(m);
		} else {
			System.out.println("sendHandlerMessage false!");
		}
	}
}
