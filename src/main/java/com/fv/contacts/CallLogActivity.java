/*
 * Lists the call-log entries in the shared ContactInfoService.CallLoglists and opens
 * CallPhoneInfoActivity for the tapped entry. This class only reads the list and never loads it:
 * ContactActivity.onCreate fills it when it is empty. onResume binds a fresh adapter each time the
 * screen comes back, so the current list is shown.
 */
package com.fv.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fv.R;
import com.fv.fv.MyFloatView;
import com.umeng.analytics.MobclickAgent;

/**
 * 通话记录
 * 
 */
public class CallLogActivity extends Activity {
	private ListView callLog_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log);
		callLog_lv=(ListView) findViewById(R.id.call_log_lv);
		callLog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> view, View arg1, int pisition,
					long arg3) {
				// Each row item is a PhoneLog. Its number and cached name become the "number" and
				// "name" extras that CallPhoneInfoActivity reads.
				PhoneLog p= (PhoneLog) view.getItemAtPosition(pisition);
				Intent intent = new Intent(CallLogActivity.this,CallPhoneInfoActivity.class);
				intent.putExtra("number", p.number);
				intent.putExtra("name", p.cachedName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(run);
		//友盟统计
		MobclickAgent.onEvent(CallLogActivity.this, "goto calllog!", "pass", 5);
	}
	/**
	 * Kept as a field so every onResume posts the same rebind. Called from the main thread,
	 * runOnUiThread runs it at once.
	 */
	private final Runnable run = new Runnable() {
		public void run() {
			callLog_lv.setAdapter(new CallLogAdapter(CallLogActivity.this,ContactInfoService.CallLoglists));
		}
	};
	
	/**
	 * Back is consumed and resets the floating view state; other keys go on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyFloatView.state = MyFloatView.XF_ICON;
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
