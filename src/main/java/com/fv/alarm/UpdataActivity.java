/*
 * Stores this app's own versionCode in TimeData. It then fetches version.json from the server on a
 * worker thread, parses it into an ApplicationInfo and passes the result back to the UI thread.
 * showUpdate offers a non-cancellable dialog only when the announced code is higher than the
 * installed one. Otherwise, including after a failed fetch or when the activity is already
 * finishing, it calls done() at once. Every branch of showUpdate ends in done(), which sends
 * message 1 to the launcher's handler and finishes the activity.
 */
package com.fv.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.fv.R;
import com.fv.fv.MyFloatViewActivity;
import com.fv.model.ApplicationInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the portal's version file at every start and offers the newer apk; then gives the
 * floating button its taps back.
 */
public class UpdataActivity extends Activity {

	private static final String VERSION_FILE = "/version.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the package lookup fails, myversion keeps its earlier value, and showUpdate
			// compares against that value.
			TimeData.getInstance().myversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new Thread() {
			@Override
			public void run() {
				final ApplicationInfo info = getNewVersion();
				// The dialog has to be built on the UI thread, so the parsed result is passed back
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						showUpdate(info);
					}
				});
			}
		}.start();
	}

	/**
	 * The newest version the portal announces; null when it cannot be read.
	 */
	private ApplicationInfo getNewVersion() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(TimeData.getInstance().server
					+ VERSION_FILE).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the whole response body, 1024 bytes at a time, until read() reports the end
			// of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			ApplicationInfo info = new ApplicationInfo();
			// A missing key or a non-numeric newVersionCode throws JSONException. The catch below
			// turns that into null, and showUpdate then treats it as "no update".
			info.newVersionCode = json.getInt("newVersionCode");
			info.newVersionName = json.getString("newVersionName");
			info.apkName = json.getString("apkName");
			return info;
		} catch (Exception e) {
			System.out.println("check version false" + e);
			return null;
		}
	}

	private void showUpdate(final ApplicationInfo info) {
		// Ended (Back) while the portal was asked: no dialog on it, just give the taps back.
		if (info == null || info.newVersionCode <= TimeData.getInstance().myversion || isFinishing()) {
			done();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.soft_update_title)
				.setMessage(getString(R.string.soft_update_info, info.newVersionName))
				.setCancelable(false)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TimeData.getInstance().server
								+ "/" + info.apkName)));
						done();
					}
				})
				.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						done();
					}
				}).show();
	}

	private void done() {
		MyFloatViewActivity.sendHandlerMessage(1);
		finish();
	}
}
