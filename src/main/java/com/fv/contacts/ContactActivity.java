/*
 * The contacts tab. It shows the shared ContactInfoService.Contactlists, floats a first-letter
 * overlay while the list scrolls, and opens CallPhoneInfoActivity for a tapped contact. onCreate
 * loads both shared lists, contacts and call logs, only when they are empty, so later creations
 * reuse them and CallLogActivity finds its list already filled. The overlay TextView is added to
 * the window manager in onCreate and must be removed in onDestroy, or it stays attached after the
 * activity is gone.
 */
package com.fv.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fv.R;
import com.fv.fv.MyFloatView;
import com.umeng.analytics.MobclickAgent;

/**
 * 联系人
 * 
 */
public class ContactActivity extends Activity {
	private static final String TAG = "ContactActivity";
	private ListView lv;
	// 屏幕中间显示当前首字母的TextView
	private TextView txtOverlay;
	// 窗口管理
	private WindowManager wm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		lv = (ListView) findViewById(R.id.lv_contact);
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.pop_overlay, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		// The overlay neither takes focus nor receives touches, so input still reaches the list
		// beneath it. TRANSLUCENT lets it draw with transparency.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 在这里将TextView放入屏幕中
		wm.addView(txtOverlay, lp);
		lv.setOnItemClickListener(new ListViewOnItemClickListener());
		// 这里分别是ListView的一些滚动方法，具体用法可看api
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set by any scroll-state change and cleared on idle. The overlay therefore appears
			// only during a user scroll, and not for the onScroll calls made when the list first
			// lays out.
			boolean visible = false;
			ContactBean bean = null;

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动时，一直在改变TextView的值
				bean = (ContactBean) view.getItemAtPosition(firstVisibleItem);
				if (visible && bean != null) {
					if (bean.getContactName()!=null) {
						String name = bean.getContactName();
						// The overlay shows the first-char result for the top visible row's name.
						// A row with no name leaves the previous letter in place.
						String str = Pinyin4j.getFirstChar(name);
						txtOverlay.setText(str);
						txtOverlay.setVisibility(View.VISIBLE);
					}
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动结束后，将TextView设置不可见
				visible = true;
				if (scrollState == SCROLL_STATE_IDLE) {
					txtOverlay.setVisibility(View.INVISIBLE);
					visible = false;
				}
			}
		});
		// Queried only while the static list is empty. A later create sees the filled list and
		// skips the query, so contacts added in the meantime are not picked up here.
		if (ContactInfoService.Contactlists.size()<=0) {
			ContactInfoService.Contactlists=ContactInfoService.getInstance(this).getContact();
		}
		if (ContactInfoService.CallLoglists.size()<=0) {
			ContactInfoService.CallLoglists=ContactInfoService.getInstance(this).getCallLogs();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(run);
		//友盟统计
		MobclickAgent.onEvent(ContactActivity.this, "goto lianxiren!", "pass", 5);
	}
	private final Runnable run = new Runnable() {
		public void run() {
			lv.setAdapter(new ContactListAdapter(ContactInfoService.Contactlists, ContactActivity.this));
		}
	};

	private final class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> records, View view,
				int pisition, long arg3) {
			ContactBean c = (ContactBean) records.getItemAtPosition(pisition);
			Intent intent = new Intent(ContactActivity.this,CallPhoneInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// The mobile number is preferred, and a null or empty one falls back to the home
			// number. A contact with no name shows the number as its name.
			String number=c.getContactPhone();
			if(number==null||"".equals(number))
			{
				number=c.getContactHomePhone();
			}
			String name;
			if(c.getContactName()==null)
			{
				name=number;
			}
			else{
				name=c.getContactName();
			}
			
			intent.putExtra("number",number);
			
			intent.putExtra("name", name);
			ContactActivity.this.startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wm.removeView(txtOverlay);
	}

	/**
	 * Back is consumed: it sets MyFloatView.state to XF_ICON and finishes. Other keys go to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyFloatView.state = MyFloatView.XF_ICON;
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
