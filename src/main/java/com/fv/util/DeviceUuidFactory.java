/*
 * Reads the id from the private device_id preferences file. On the first run it creates a random
 * UUID and commits it, so later instances return the same value until the app's data is cleared.
 */
package com.fv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A UUID for this device, made once and kept in SharedPreferences.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
