/*
 * Shows a recommendation dialog as soon as the activity is created. The dialog cannot be
 * cancelled, so it closes only through a button. The positive button opens the server's app page
 * in a viewer, and both buttons end in done(). done() sends message 1 to the launcher's handler,
 * which forwards messages 1 and 3 to MyFloatView, and then finishes this dialog-only activity.
 */
package com.fv.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fv.R;
import com.fv.fv.MyFloatViewActivity;

/**
 * The daily recommendation of 网游开服助手; then gives the floating button its taps back.
 */
public class CheckActivity extends Activity {

	private static final String APP_PAGE = "/kfzs.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.soft_check_title)
				.setMessage(R.string.soft_check_info)
				.setCancelable(false)
				.setPositiveButton(R.string.soft_check_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The address is TimeData.server followed directly by APP_PAGE, which
						// already begins with a slash.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TimeData.getInstance().server
								+ APP_PAGE)));
						done();
					}
				})
				.setNegativeButton(R.string.soft_check_later, new DialogInterface.OnClickListener() {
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
