/*
 * Shows one contact's name and number, which come in as the "name" and "number" extras from the
 * contact, call-log and dial lists. Two buttons send a text or place a call to that number through
 * IntentUtil.
 */
package com.fv.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fv.R;
import com.umeng.analytics.MobclickAgent;

public class CallPhoneInfoActivity extends Activity implements View.OnClickListener{
	private TextView number_tv, nameNumber;
	private ImageButton callPhone,smsSend;
	private String name, number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_info);
		nameNumber=(TextView) findViewById(R.id.info_name_number_tv);
		number_tv = (TextView) findViewById(R.id.info_phone_tv);	
		callPhone = (ImageButton) findViewById(R.id.info_call_phone_ib);
		smsSend = (ImageButton) findViewById(R.id.info_send_sms_ib);
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		number = intent.getStringExtra("number");
		callPhone.setOnClickListener(this);
		smsSend.setOnClickListener(this);
		setView();
	}
	/**
	 * Both buttons build their URI from number, smsto: for the text and tel: for the call. A
	 * missing extra puts the literal text null into the URI.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.info_send_sms_ib:
			IntentUtil.getInstance().sendSMSActivity(CallPhoneInfoActivity.this, Uri.parse("smsto:"+number));
			//友盟统计
			MobclickAgent.onEvent(CallPhoneInfoActivity.this, "goto message!", "pass", 5);
			break;
		case R.id.info_call_phone_ib:
			IntentUtil.getInstance().callPhoneActivity(CallPhoneInfoActivity.this, Uri.parse("tel:"+number));
			//友盟统计
			MobclickAgent.onEvent(CallPhoneInfoActivity.this, "goto call!", "pass", 5);
			break;
		}
	}

	private void setView() {
		// The number follows a label prefix. The name is set as it is, so a null name leaves the
		// field empty.
		number_tv.setText("号码:" + number);
		nameNumber.setText(name);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
