/*
 * Shows a two-tab screen of news and guide items held in the shared TimeData lists, plus a detail
 * page for a chosen item. onCreate connects the shared AndroidClient and installs the static
 * handler. The tab buttons call gotoXinWen or gotoGongLue, which swap in the list layout and bind
 * a GonglueAdapter over the matching list. Requests for more rows or a detail go out through the
 * client, guarded by TimeData.isrequesting. Replies come back as numbered messages through
 * sendMessage; the handler refreshes rows, hides the loading bar, renders detail HTML and clears
 * the flag. Back leaves a detail page for its tab's list, or closes the screen from a list.
 */
package com.fv.alarm;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fv.R;
import com.fv.fv.MyFloatView;
import com.fv.mina.AndroidClient;
import com.fv.model.GameNews;
import com.fv.util.DeviceUuidFactory;
import com.fv.util.Tools;
import com.fv.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RemenActivity extends ListActivity implements RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
	/**
	 * Static so sendMessage can reach the handler of the most recently created activity; it stays
	 * null until onCreate runs, and sendMessage drops messages while it is null.
	 */
	public static Handler handler;
	private LinearLayout loading;
	/**
	 * 0 for the news tab, 1 for the guide tab; it picks which list onLoadMore extends and which
	 * list Back returns to.
	 */
	public int viewtype = 0;
	/**
	 * Layout currently shown, either R.layout.remenlist or R.layout.remeninfo; onKeyDown and
	 * gotoGongLue compare against it to tell a detail page from a list.
	 */
	public int viewid = 0;
	public boolean isexit = false;
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isexit = false;
			hasTask = true;
		}
	};
	private Context context;
	private static Boolean hasTask = false;
	public XListView listView;
	/**
	 * Rebuilt each time a list tab is shown; the handler's refresh cases call notifyDataSetChanged
	 * on whichever instance is current.
	 */
	public GonglueAdapter gonglueAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remenlist);
		viewid = R.layout.remenlist;
		loading = (LinearLayout) this.findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		context = this;
		// The client is created only when TimeData holds none and is then reused by later activity
		// instances, but connect is called on every onCreate.
		TimeData.getInstance().uuidutil = new DeviceUuidFactory(this);
		if (TimeData.getInstance().androidclient == null) {
			TimeData.getInstance().androidclient = new AndroidClient();
		}
		TimeData.getInstance().androidclient.setFirstId(1);
		TimeData.getInstance().androidclient.connect();
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.top_radio);
		rg.setOnCheckedChangeListener(this);
		// Replaced on each onCreate. Cases 9, 4 and 8 use listView and gonglueAdapter, which are
		// first assigned by gotoXinWen or gotoGongLue.
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

			}

			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return super.sendMessageAtTime(msg, uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {

				// Each case ends by clearing isrequesting, the "request in flight" flag
				// that onLoadMore and the detail methods check before sending another request.
				switch (msg.what) {
				// A guide page arrived: refresh the rows, allow further pull-loading only while
				// isgonglueover is false, and end the footer's loading state.
				case 9:
					gonglueAdapter.notifyDataSetChanged();
					if (TimeData.getInstance().isgonglueover) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					listView.stopLoadMore();
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					break;
				// Same as case 9 for the news list, keyed on isxwover instead.
				case 4:
					gonglueAdapter.notifyDataSetChanged();
					if (TimeData.getInstance().isxwover) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					listView.stopLoadMore();
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					break;
				// Like case 9 but without calling stopLoadMore.
				case 8:
					System.out.println("message 8");
					gonglueAdapter.notifyDataSetChanged();
					if (TimeData.getInstance().isgonglueover) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					break;
				// Resends the detail request for the stored xinwenid; the flag is cleared first so
				// the pending check elsewhere does not block later requests. Offline, a network
				// prompt is shown and the loading bar hidden.
				case 7:
					TimeData.getInstance().isrequesting = false;
					if (Tools.isNetWork(context)) {
						TimeData.getInstance().androidclient.getXinWenInfo(TimeData.getInstance().xinwenid);
					} else {
						Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
						toast.show();
						loading.setVisibility(View.GONE);
					}
					break;
				// Returns to the news list; loading is looked up again because gotoXinWen replaced
				// the layout and the old view is gone.
				case 3:
					gotoXinWen();
					loading = (LinearLayout) findViewById(R.id.loading);
					loading.setVisibility(View.GONE);
					// 数据获取状态恢复
					TimeData.getInstance().isrequesting = false;
					break;
				case 5:
					loading = (LinearLayout) findViewById(R.id.loading);
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					// The bundle's "id" is used as an index into xinwenlist, so it must lie in
					// 0..size-1.
					int id = msg.getData().getInt("id");
					if (Tools.isNetWork(context)) {
						TimeData.getInstance().ispubuxinwen = true;
						gotoXinWenInfo(TimeData.getInstance().xinwenlist.get(id));
						TimeData.getInstance().isrequesting = true;
					} else {
						Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
						toast.show();
						loading.setVisibility(View.GONE);
					}
					break;
				// Renders the detail body from ReMenContent into the detail page's WebView; the
				// null check skips rendering when the current layout has no webview, for example
				// after Back returned to a list.
				case 6:
					loading = (LinearLayout) findViewById(R.id.loading);
					loading.setVisibility(View.GONE);
					TimeData.getInstance().isrequesting = false;
					WebView webview = (WebView) findViewById(R.id.webview);
					if (webview != null) {
						webview.setBackgroundColor(0); // 设置背景色
						webview.getSettings().setJavaScriptEnabled(true); // 设置可以运行JS脚本
						webview.getSettings().setSupportZoom(true);
						webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
						webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						// Registers these settings with the BrowserSettings observer, then pushes
						// its current values to them.
						BrowserSettings.getInstance().addObserver(webview.getSettings());
						BrowserSettings.getInstance().update();
						// With a null base URL the HTML loads as about:blank, so relative links
						// and image paths do not resolve against any site.
						webview.loadDataWithBaseURL(null, Tools.changeImageSrc(TimeData.getInstance().ReMenContent), "text/html", "utf-8", null);
						webview.invalidate();
					}
					break;
				}

			}
		};
	}

	// 新闻和攻略切换时的处理事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// viewtype is set before the list is rebuilt, so a later Back or load-more acts on the tab
		// just chosen.
		switch (checkedId) {
		case R.id.xinwen_btn:
			System.out.println("xin btn");
			viewtype = 0;
			gotoXinWen();
			break;
		case R.id.gonglue_btn:
			System.out.println("gl btn");
			viewtype = 1;
			gotoGongLue();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/***************************** 攻略和新闻list *******************************************/
	public class GonglueAdapter extends ArrayAdapter<GameNews> {
		private List<GameNews> items;
		private final Context context;

		/**
		 * The list is kept by reference, so rows appended to the shared TimeData list appear once
		 * notifyDataSetChanged is called.
		 */
		public GonglueAdapter(Context context, int textViewResourceId, List<GameNews> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public List<GameNews> getItems() {
			return items;
		}

		/**
		 * Replaces only this class's reference; the ArrayAdapter superclass still holds the list
		 * passed to the constructor.
		 */
		public void setItems(List<GameNews> items) {
			this.items = items;
		}

		public GameNews getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// ***********重写getView方法，填充列表项 ***********/
		public View getView(int position, View convertView, ViewGroup parent) {
			View showAlbumsLineView = convertView;

			// Reuses convertView when one is given; otherwise inflates a new row without attaching
			// it to a parent.
			if (showAlbumsLineView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				showAlbumsLineView = inflater.inflate(R.layout.show_gamegonglue, null);

			}
			GameNews task = items.get(position);
			TextView funame = (TextView) showAlbumsLineView.findViewById(R.id.gonglue_title);
			funame.setText(task.getTitle());

			// Any flag other than the empty string, null included, shows the "[图]" marker.
			if (!"".equals(task.getFlag())) {
				TextView gamedesflag = (TextView) showAlbumsLineView.findViewById(R.id.gonglue_flag);
				gamedesflag.setText("[图]");
			} else {
				TextView gamedesflag = (TextView) showAlbumsLineView.findViewById(R.id.gonglue_flag);
				gamedesflag.setText("");
			}
			TextView gamedeskftime = (TextView) showAlbumsLineView.findViewById(R.id.gonglue_time);
			// The item time is in seconds; multiplying by 1000L gives milliseconds in long
			// arithmetic. Shown as month-day in GMT+8, so 86400 becomes "01-02".
			Date date = new Date(task.getTime() * 1000L);
			StringBuffer stringBuilder = new StringBuffer();
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");

			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			stringBuilder.append(format.format(date));
			gamedeskftime.setText(stringBuilder.toString());

			return showAlbumsLineView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From a detail page Back returns to the list of the current tab; from the list it notifies
		// the float view and closes. Back is consumed, other keys go on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewid == R.layout.remeninfo) {
				if (viewtype == 0) {
					gotoXinWen();
				} else {
					gotoGongLue();
				}
				// Cleared so the list can send requests again even if the detail reply never came.
				TimeData.getInstance().isrequesting = false;
			} else {
				MyFloatView.sendHandlerMessage(3);
				this.finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void gotoGongLue() {
		System.out.println("goto gonglue!");

		// Swaps layouts only when leaving a detail page; from a list the current layout is reused.
		// The guide button is checked before the listener is attached below, so checking it does
		// not call onCheckedChanged again.
		if (viewid == R.layout.remeninfo) {
			setContentView(R.layout.remenlist);
			RadioButton gonglueBtn = (RadioButton) findViewById(R.id.gonglue_btn);
			gonglueBtn.setChecked(true);
			viewid = R.layout.remenlist;
		}
		if (TimeData.getInstance().gongluelist.size() == 0) {
			// 没有数据的时候显示查询数据
			if (Tools.isNetWork(context)) {
				// Rows appear later, when a reply message makes the handler call
				// notifyDataSetChanged.
				TimeData.getInstance().androidclient.getGongLueList("忘仙");
				loading = (LinearLayout) findViewById(R.id.loading);
				loading.setVisibility(View.VISIBLE);
			} else {
				Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
				toast.show();
				loading = (LinearLayout) findViewById(R.id.loading);
				loading.setVisibility(View.GONE);
			}

		} else {
			loading = (LinearLayout) findViewById(R.id.loading);
			loading.setVisibility(View.GONE);
		}
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.top_radio);
		rg.setOnCheckedChangeListener(this);

		listView = (XListView) findViewById(android.R.id.list);
		gonglueAdapter = new GonglueAdapter(this, R.layout.show_gamegonglue, TimeData.getInstance().gongluelist);
		listView.setAdapter(gonglueAdapter);
		// Enabled here regardless of isgonglueover; handler cases 9 and 8 later set it from that
		// flag.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				TimeData.getInstance().ispubuxinwen = false;
				// The click position minus one indexes gongluelist: position 1 opens element 0.
				gotoGongLueInfo(TimeData.getInstance().gongluelist.get(pos-1));
			}
		});

	}

	/**
	 * Pull-to-refresh is turned off in both list setups, so nothing is done here.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Ignored while another request is in flight, and the footer stops loading; the current
		// list size is sent as the offset of the next page.
		if (!TimeData.getInstance().isrequesting) {
			if (Tools.isNetWork(context)) {
				if (viewtype == 0) {
					// The current size is the offset: with 20 news rows loaded, 20 is passed.
					TimeData.getInstance().androidclient.updataXinWenList("忘仙",TimeData.getInstance().xinwenlist.size());
					TimeData.getInstance().isrequesting = true;
				} else {
					TimeData.getInstance().androidclient.updataGongLueList("忘仙",TimeData.getInstance().gongluelist.size());
					TimeData.getInstance().isrequesting = true;
				}

			} else {
				Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
				toast.show();
				listView.stopLoadMore();
			}
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * Opens the news detail page: swaps in remeninfo, fills the title and time from the item, then
	 * requests the body unless a request is already pending. The loading bar stays visible until a
	 * handler message hides it.
	 */
	public void gotoXinWenInfo(GameNews gamenews) {
		TimeData.getInstance().ispubuxinwen = true;
		setContentView(R.layout.remeninfo);
		viewid = R.layout.remeninfo;
		loading = (LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.xinwen_title);
		title.setText(gamenews.getTitle());
		TextView time = (TextView) findViewById(R.id.xinwen_time);
		// Seconds to milliseconds; a time of 0 shows as "1970-01-01 08:00" in GMT+8.
		Date date = new Date(gamenews.getTime() * 1000L);
		StringBuffer stringBuilder = new StringBuffer();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		stringBuilder.append(format.format(date));
		time.setText(stringBuilder.toString());

		// If a request is pending, the page is shown without sending one.
		if (!TimeData.getInstance().isrequesting) {
			if (Tools.isNetWork(context)) {
				// Stored so handler case 7 can resend the request; the cast keeps only the low 32
				// bits of the long id.
				TimeData.getInstance().xinwenid = (int) gamenews.getId();
				TimeData.getInstance().androidclient.getXinWenInfo(gamenews.getId());
				TimeData.getInstance().isrequesting = true;
			} else {
				Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
				toast.show();
				loading.setVisibility(View.GONE);
			}
		}
		MobclickAgent.onEvent(this, "goto xinwen!", "pass", 5);

	}

	/**
	 * Same flow as gotoXinWenInfo but asks for the guide body. It writes the same xinwenid field
	 * that case 7 reads when it resends a request.
	 */
	public void gotoGongLueInfo(GameNews gamenews) {
		TimeData.getInstance().ispubuxinwen = true;
		setContentView(R.layout.remeninfo);
		viewid = R.layout.remeninfo;
		loading = (LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.xinwen_title);
		title.setText(gamenews.getTitle());
		TextView time = (TextView) findViewById(R.id.xinwen_time);
		Date date = new Date(gamenews.getTime() * 1000L);
		StringBuffer stringBuilder = new StringBuffer();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		stringBuilder.append(format.format(date));
		time.setText(stringBuilder.toString());

		if (!TimeData.getInstance().isrequesting) {
			if (Tools.isNetWork(context)) {
				TimeData.getInstance().xinwenid = (int) gamenews.getId();
				TimeData.getInstance().androidclient.getGongLueInfo(gamenews.getId());
				TimeData.getInstance().isrequesting = true;
			} else {
				Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
				toast.show();
				loading.setVisibility(View.GONE);
			}
		}
		MobclickAgent.onEvent(this, "goto gonglue!", "pass", 5);

	}

	/**
	 * Unlike gotoGongLue this always reloads the list layout, so it also serves to leave a detail
	 * page.
	 */
	public void gotoXinWen() {
		System.out.println("goto xinwen!");
		setContentView(R.layout.remenlist);
		if (TimeData.getInstance().xinwenlist.size() == 0) {
			// 没有数据的时候显示查询数据
			if (Tools.isNetWork(context)) {
				TimeData.getInstance().androidclient.getXinWenList("忘仙");
				loading = (LinearLayout) findViewById(R.id.loading);
				loading.setVisibility(View.VISIBLE);
			} else {
				Toast toast = Toast.makeText(context, "请连接网络!", Toast.LENGTH_SHORT);
				toast.show();
				loading = (LinearLayout) findViewById(R.id.loading);
				loading.setVisibility(View.GONE);
			}

		} else {
			loading = (LinearLayout) findViewById(R.id.loading);
			loading.setVisibility(View.GONE);
		}
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.top_radio);
		rg.setOnCheckedChangeListener(this);
		viewid = R.layout.remenlist;

		listView = (XListView) findViewById(android.R.id.list);
		gonglueAdapter = new GonglueAdapter(this, R.layout.show_gamegonglue, TimeData.getInstance().xinwenlist);
		listView.setAdapter(gonglueAdapter);
		listView.setPullLoadEnable(true);
		// Pull-loading follows isxwover, so no further pages are offered once the news list is
		// marked finished.
		if (TimeData.getInstance().isxwover) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				TimeData.getInstance().ispubuxinwen = false;
				gotoXinWenInfo(TimeData.getInstance().xinwenlist.get(pos-1));
			}
		});

		MobclickAgent.onEvent(this, "remenlist!", "pass", 2);
		// Cleared last, to mark that a list rather than a detail is showing.
		TimeData.getInstance().ispubuxinwen = false;
	}

	/**
	 * Lets other classes post a bare what-code to this screen's handler from any thread; the
	 * message is dropped while no activity has created the handler.
	 */
	public static void sendMessage(int msgid) {
		Message m = new Message();
		m.what = msgid;
		if (handler != null)
			handler.sendMessage(m);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call for MobclickAgent session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread of tExit.
		tExit.cancel();
	}
}
