/*
 * Shows each ContactBean as a contact_list_item row with its name and one number. It reuses
 * convertView rows, and each item id is its position.
 */
package com.fv.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fv.R;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

	private final List<ContactBean> list;
	private final Context context;

	public ContactListAdapter(List<ContactBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public ContactBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contact_list_item, null);
		}
		ContactBean bean = list.get(position);
		String number = bean.getContactPhone();
		// An empty mobile number falls back to the home number. That number may also be null, in
		// which case the row shows empty text.
		if (number == null || "".equals(number)) {
			number = bean.getContactHomePhone();
		}
		((TextView) convertView.findViewById(R.id.phonename)).setText(bean.getContactName());
		((TextView) convertView.findViewById(R.id.select_list_number)).setText(number);
		return convertView;
	}
}
