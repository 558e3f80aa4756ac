/*
 * Binds each PhoneLog in the given list to a call_log_item row showing the cached name, the
 * number, the formatted date and a direction icon. Rows are reused through convertView, and each
 * item id is simply its position.
 */
package com.fv.contacts;

import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fv.R;

import java.util.List;

public class CallLogAdapter extends BaseAdapter {

	private final Context context;
	private final List<PhoneLog> list;

	public CallLogAdapter(Context context, List<PhoneLog> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public PhoneLog getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled one is offered. A recycled row already holds
		// the layout, and every field is overwritten below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.call_log_item, null);
		}
		PhoneLog log = list.get(position);
		((TextView) convertView.findViewById(R.id.call_log_name_tv)).setText(log.cachedName);
		((TextView) convertView.findViewById(R.id.call_log_number_tv)).setText(log.number);
		((TextView) convertView.findViewById(R.id.call_log_date_tv)).setText(log.callData);
		// Outgoing and missed calls get their own system icons; every other type value falls back
		// to the incoming icon.
		int icon = log.type == CallLog.Calls.OUTGOING_TYPE ? android.R.drawable.sym_call_outgoing
				: log.type == CallLog.Calls.MISSED_TYPE ? android.R.drawable.sym_call_missed
						: android.R.drawable.sym_call_incoming;
		((ImageView) convertView.findViewById(R.id.calllog_iv)).setImageResource(icon);
		return convertView;
	}
}
