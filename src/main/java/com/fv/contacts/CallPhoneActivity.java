/*
 * A dial pad screen. Each change to the text box trims the digits into number, reruns a contact
 * query for it and rebinds the list below. Tapping a result opens CallPhoneInfoActivity with that
 * row's name and number. The call button dials number directly. The field cur holds the query
 * cursor: each rebind closes the previous cursor before replacing it, and onDestroy closes the
 * last one.
 */
package com.fv.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fv.R;
import com.fv.fv.MyFloatView;

/**
 * 拨打电话
 * 
 * 
 */
public class CallPhoneActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CallPhoneActivity";
	private EditText number_et;
	private ImageButton call_ib;
	private ListView calllog_lv;
	/**
	 * The current query cursor. The item click also reassigns it from the clicked row, which for a
	 * cursor adapter is that same cursor moved to the row.
	 */
	private Cursor cur;
	/**
	 * Set by each text change and by a clicked row. It stays null until then, so the call button
	 * dials only once it holds something.
	 */
	private String number = null;

	/**
	 * Column positions in the cursor returned by getContact: 0 is the id, 1 the number, 2 the
	 * display name and 5 the lookup key. bindView and the click handler read by these indexes, so
	 * they must match that query's column order.
	 */
	static final int SUMMARY_DISPLAY_NAME_COLUMN_INDEX = 2;
	static final int SUMMARY_ID_COLUMN_INDEX = 0;
	static final int SUMMARY_NUMBER_COLUMN_INDEX = 1;
	static final int SUMMARY_LOOKUP_KEY = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_phone);
		number_et = (EditText) findViewById(R.id.number_et);
		call_ib = (ImageButton) findViewById(R.id.call_phone_ib);
		calllog_lv = (ListView) findViewById(R.id.calllog_lv);
		call_ib.setOnClickListener(this);
		number_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed so that a field holding only spaces counts as empty and onClick refuses
				// to dial.
				number = s.toString().trim();
				runOnUiThread(run);// 得到EditText内的数据
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		calllog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> view, View arg1,
					int pisition, long arg3) {
				cur = (Cursor) view.getItemAtPosition(pisition);
				String name = cur.getString(SUMMARY_DISPLAY_NAME_COLUMN_INDEX);
				number = cur.getString(SUMMARY_NUMBER_COLUMN_INDEX);
				Intent intent = new Intent(CallPhoneActivity.this,
						CallPhoneInfoActivity.class);
				// With CLEAR_TOP, if CallPhoneInfoActivity is already in the task, the activities
				// above it are cleared instead of another copy being stacked on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name", name);
				intent.putExtra("number", number);
				startActivity(intent);
			}
		});
	}

	public void onClick(View v) {
		if (number != null && number.length() > 0) {
			// ACTION_CALL places the call at once rather than only filling in the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + number));
			startActivity(intent);
		} else {
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd!", Toast.LENGTH_LONG).show();
		}
	}

	

	private final Runnable run = new Runnable() {
		public void run() {
			// The cursor of the query before is closed as this one replaces it.
			if (cur != null) {
				cur.close();
			}
			cur = ContactInfoService.getInstance(CallPhoneActivity.this)
					.getContact(number);
			calllog_lv.setAdapter(new ContactListItemAdapter(
					CallPhoneActivity.this, R.layout.call_phone_item, cur));
		}
	};

	/**
	 * Binds each query row into call_phone_item. newView stores the row's child views in the view
	 * tag, so bindView, which runs for every recycled row, skips the findViewById lookups.
	 */
	private final class ContactListItemAdapter extends ResourceCursorAdapter {

		public ContactListItemAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);

			ContactListItemCache cache = new ContactListItemCache();
			cache.nameView = (TextView) view.findViewById(R.id.phone_name_tv);
			cache.phoneNumber = (TextView) view
					.findViewById(R.id.phone_number_tv);
			cache.photoView = (QuickContactBadge) view
					.findViewById(R.id.badge);

			view.setTag(cache);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// get cached views
			ContactListItemCache cache = (ContactListItemCache) view.getTag();
			// The name and number are copied into per-row buffers of 128 chars and set from the
			// char array, so binding a row makes no new String.
			cursor.copyStringToBuffer(SUMMARY_DISPLAY_NAME_COLUMN_INDEX,
					cache.nameBuffer);
			int size = cache.nameBuffer.sizeCopied;
			cache.nameView.setText(cache.nameBuffer.data, 0, size);

			cursor.copyStringToBuffer(SUMMARY_NUMBER_COLUMN_INDEX,
					cache.numberBuffer);
			size = cache.numberBuffer.sizeCopied;
			cache.phoneNumber.setText(cache.numberBuffer.data, 0, size);

			long contactId = cursor.getLong(SUMMARY_ID_COLUMN_INDEX);
			String lookupKey = cursor.getString(SUMMARY_LOOKUP_KEY);
			// The contact id and lookup key build a lookup URI, so tapping the badge opens that
			// contact.
			Uri uri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
			cache.photoView.assignContactUri(uri);
		}
	}

	/**
	 * A holder kept as a row view's tag. Its buffers are reused each time that row is bound again.
	 */
	static final class ContactListItemCache {
		private TextView nameView;
		private TextView phoneNumber;
		public QuickContactBadge photoView;
		public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
		public CharArrayBuffer numberBuffer = new CharArrayBuffer(128);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * Back resets the floating view state and closes the screen; other keys go on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyFloatView.state = MyFloatView.XF_ICON;
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
