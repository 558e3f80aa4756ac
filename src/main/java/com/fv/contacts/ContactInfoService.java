/*
 * A lazily created singleton holds the application's ContentResolver and answers three queries. It
 * returns contacts merged per person with their mobile and home numbers, the call log as PhoneLog
 * rows with formatted dates, and a Cursor of phone rows filtered by typed digits. The first two
 * build fresh lists and close their cursors. The third returns its open Cursor, so the caller owns
 * it and must close it.
 */
package com.fv.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contacts and call log.
 */
public class ContactInfoService {

	public static List<ContactBean> Contactlists = new ArrayList<ContactBean>();
	public static List<PhoneLog> CallLoglists = new ArrayList<PhoneLog>();
	private static ContactInfoService instance;
	private final ContentResolver resolver;

	private ContactInfoService(Context context) {
		// The application context is kept rather than the caller's, so the singleton does not hold
		// on to an activity.
		resolver = context.getApplicationContext().getContentResolver();
	}

	public static synchronized ContactInfoService getInstance(Context context) {
		if (instance == null) {
			instance = new ContactInfoService(context);
		}
		return instance;
	}

	/**
	 * One bean per contact, with its mobile and home numbers, in name order.
	 */
	public List<ContactBean> getContact() {
		// Keyed by contact id, so the several phone rows of one person merge into a single bean.
		// The LinkedHashMap keeps the display-name order of the query.
		Map<Long, ContactBean> contacts = new LinkedHashMap<Long, ContactBean>();
		Cursor cur = resolver.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE }, null, null, Phone.DISPLAY_NAME);
		if (cur == null) {
			return new ArrayList<ContactBean>();
		}
		while (cur.moveToNext()) {
			ContactBean bean = contacts.get(cur.getLong(0));
			if (bean == null) {
				bean = new ContactBean();
				bean.setContactName(cur.getString(1));
				contacts.put(cur.getLong(0), bean);
			}
			// Only mobile and home numbers are kept. A later row of the same type overwrites an
			// earlier one. A contact with only other types still appears, with just a name.
			if (cur.getInt(3) == Phone.TYPE_MOBILE) {
				bean.setContactPhone(cur.getString(2));
			} else if (cur.getInt(3) == Phone.TYPE_HOME) {
				bean.setContactHomePhone(cur.getString(2));
			}
		}
		cur.close();
		return new ArrayList<ContactBean>(contacts.values());
	}

	/**
	 * The call log, newest first.
	 */
	public List<PhoneLog> getCallLogs() {
		List<PhoneLog> logs = new ArrayList<PhoneLog>();
		Cursor cur = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {
				CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
				CallLog.Calls.TYPE }, null, null, CallLog.Calls.DATE + " DESC");
		if (cur == null) {
			return logs;
		}
		// DATE holds epoch milliseconds, which are formatted to the minute in the device's default
		// time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		while (cur.moveToNext()) {
			PhoneLog log = new PhoneLog();
			log.cachedName = cur.getString(0);
			log.number = cur.getString(1);
			log.callData = format.format(new Date(cur.getLong(2)));
			log.type = (short) cur.getInt(3);
			logs.add(log);
		}
		cur.close();
		return logs;
	}

	/**
	 * Phone rows whose number holds the typed digits (all rows for none). Columns: 0 id,
	 * 1 number, 2 display name, 3 type, 4 label, 5 lookup key.
	 */
	public Cursor getContact(String number) {
		String selection = null;
		String[] args = null;
		// A null or empty number leaves the selection null, so all phone rows come back. Otherwise
		// "12" matches any number containing 12 anywhere.
		if (number != null && number.length() > 0) {
			selection = Phone.NUMBER + " LIKE ?";
			args = new String[] { "%" + number + "%" };
		}
		return resolver.query(Phone.CONTENT_URI, new String[] { Phone._ID, Phone.NUMBER,
				Phone.DISPLAY_NAME, Phone.TYPE, Phone.LABEL, Phone.LOOKUP_KEY }, selection, args,
				Phone.DISPLAY_NAME);
	}
}
