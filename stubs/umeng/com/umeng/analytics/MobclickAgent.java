// Stand-in for the Umeng analytics SDK, which no registry serves: it takes the app's events and
// sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String event, String label, int count) {
	}

	/**
	 * No session time is recorded here, unlike Umeng, which times sessions.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
