package com.fv.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

	private static IntentUtil instance;

	public static synchronized IntentUtil getInstance() {
		if (instance == null) {
			instance = new IntentUtil();
		}
		return instance;
	}

	/**
	 * Opens the SMS screen for a smsto: address.
	 */
	public void sendSMSActivity(Context context, Uri uri) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
	}

	/**
	 * Calls a tel: number.
	 */
	public void callPhoneActivity(Context context, Uri uri) {
		// ACTION_CALL dials at once and needs CALL_PHONE. Without it startActivity throws
		// SecurityException.
		context.startActivity(new Intent(Intent.ACTION_CALL, uri));
	}
}
