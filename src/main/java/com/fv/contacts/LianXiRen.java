/*
 * The contacts home screen: a tab host with three tabs, in order the contact list, the call log
 * and the dial pad. Each tab shows its own activity, started from an intent.
 */
package com.fv.contacts;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.fv.R;
import com.fv.fv.MyFloatView;

/**
 * 联系人主页
 * 
 */
public class LianXiRen extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianxiren);
		Resources res = getResources();
		TabHost host = getTabHost();
		// The contact tab is added first, so it is the tab shown at start. Its onCreate loads the
		// shared contact and call-log lists that the call-log tab reads.
		Intent intent1 = new Intent(this, ContactActivity.class);
		TabHost.TabSpec tabSpec1 = host.newTabSpec("contact").setIndicator("联系人",
				res.getDrawable(R.drawable.contact)).setContent(intent1);
		host.addTab(tabSpec1);
		Intent intent2 = new Intent(this, CallLogActivity.class);
		TabHost.TabSpec tabSpec2 = host.newTabSpec("callLog").setIndicator("通号记录",
				res.getDrawable(R.drawable.dialing)).setContent(intent2);
		host.addTab(tabSpec2);
		Intent intent3 = new Intent(this, CallPhoneActivity.class);
		TabHost.TabSpec tabSpec3 = host.newTabSpec("callPhone").setIndicator("拨号",
				res.getDrawable(R.drawable.call_phone)).setContent(intent3);
		host.addTab(tabSpec3);
	}

	/**
	 * Back resets the floating view state and finishes; other keys go on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyFloatView.state = MyFloatView.XF_ICON;
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
