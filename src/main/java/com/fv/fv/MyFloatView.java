/*
 * Shows a floating icon moved on screen through the WindowManager that, on a tap, expands into a
 * button menu opening other screens. The constructor builds the menu view and a static Handler,
 * starts the update screen, then, when a named app is missing from TimeData's list, uses daily
 * counters in the time_info preferences to decide whether to open the check screen. Touches either
 * drag the view or switch state; the static state field and handler messages 1 to 4 drive the
 * icon, wait and menu looks, and a 10-second Timer swaps in the idle icon.
 */
package com.fv.fv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fv.R;
import com.fv.alarm.CheckActivity;
import com.fv.alarm.QiangHaoActivity;
import com.fv.alarm.RemenActivity;
import com.fv.alarm.TimeData;
import com.fv.alarm.UpdataActivity;
import com.fv.contacts.LianXiRen;
import com.fv.model.ApplicationInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MyFloatView extends RelativeLayout {
	/**
	 * Values for the static state field; this class itself sets XF_ICON, XF_SELECT and XF_WAIT.
	 */
	public static final int XF_ICON = 0;
	public static final int XF_SELECT = 1;
	public static final int XF_MENU = 2;
	public static final int XF_DUANXIN = 3;
	public static final int XF_QIANGHAO = 4;
	public static final int XF_WEIXIN = 5;
	public static final int XF_ANQUAN = 6;
	public static final int XF_WAIT = 99;
	public static final int XF_TOUMING = 100;
	public static int state;
	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;
	public int btnw = 35;
	public int btnww = 50;
	public int btnhh = 30;
	private WindowManager wm = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * The same LayoutParams object held by MyApplication, so moving this view changes the
	 * coordinates any other holder of that object sees.
	 */
	private WindowManager.LayoutParams wmParams = ((MyApplication) getContext()
			.getApplicationContext()).getMywmParams();
	public RelativeLayout relayout;
	private boolean ismove = false;
	private float moveX;
	private float moveY;
	private boolean canmove = false;
	private int count;
	private long firstClick;
	private long lastClick;
	public Context con;
	private View myview;

	private ImageButton btn1;
	private ImageButton btn2;
	private ImageButton btn3;
	private ImageButton btn4;
	private ImageButton btnsc;
	private ImageButton btnreturn;
	private boolean istouming = false;
	private int tishitimes = 3;
	private Timer timer;
	private int times = 0;
	private int starttimes = 0;
	private String nowtime;
	long startTime;// 开始时间.
	private int s = 10;
	/**
	 * Static and replaced by each new instance, so sendHandlerMessage targets the view built last.
	 */
	public static Handler handler;

	public MyFloatView(final Context context) {
		super(context);
		con = context;
		relayout = this;
		state = XF_ICON;
		myview = View.inflate(con, R.layout.menutwo, null);
		myview.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Must come before updata(), which sends message 1 through this handler.
		handler = createHandler();
		updata();
		// The daily logic runs only when the named app is absent; isSameDay also loads times,
		// starttimes and nowtime, which the branches below use.
		if (!isHaveKF()) {
			if (isSameDay()) {

			} else {
				// The first start only records starttimes; later ones open the check screen and
				// store today's date and times plus one. Example: starttimes 2, times 1,
				// yesterday's date gives a check, times 2, starttimes 3; times is not reset when
				// the date changes.
				if (starttimes > 0) {
					check();
					// 保存每日数据
					SharedPreferences sharePreferences = con
							.getSharedPreferences("time_info", Context.MODE_PRIVATE);
					sharePreferences.edit().putString("time", nowtime).commit();
					sharePreferences.edit().putInt("times", times + 1)
							.commit();
					sharePreferences.edit().putInt("starttimes",
							starttimes + 1).commit();
				} else {
					SharedPreferences sharePreferences = con
							.getSharedPreferences("time_info", Context.MODE_PRIVATE);
					sharePreferences.edit().putInt("starttimes",
							starttimes + 1).commit();
				}
			}
		}
		start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 捕获手指按下事件

			// Offset of the finger inside the view, used by updateViewPosition to keep the same
			// point of the view under the finger.
			mTouchStartX = event.getX(); // 获取触摸位置在视图内的X坐标
			mTouchStartY = event.getY();
			ismove = false;
			canmove = false;
			// Returning false on DOWN in XF_WAIT refuses the gesture, so its MOVE and UP events do
			// not reach this view.
			if (state == XF_WAIT) {
				return false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			// A drag begins only after the finger passes 10 px from the press point on either
			// axis; smaller jitter still counts as a tap.
			if (!canmove) {
				if (Math.abs(moveX - mTouchStartX) > 10
						|| Math.abs(moveY - mTouchStartY) > 10) {
					canmove = true;
					ismove = true;
					updateViewPosition();
				}
			} else {
				ismove = true;
				updateViewPosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (ismove) {
			} else {

				if (state == XF_WAIT) {
					return false;
				}
				switch (state) {
				case XF_ICON:
					// Each tap in XF_ICON adds the menu view again and binds fresh listeners to
					// its buttons, since the return button and message 1 remove it.
					state = XF_SELECT;

					setBackgroundDrawable(null);

					relayout.addView(myview);

					btn1 = (ImageButton) relayout.findViewById(R.id.xf_btn1);
					btn2 = (ImageButton) relayout.findViewById(R.id.xf_btn2);
					btn3 = (ImageButton) relayout.findViewById(R.id.xf_btn3);
					btn4 = (ImageButton) relayout.findViewById(R.id.xf_btn4);
					btnsc = (ImageButton) relayout.findViewById(R.id.xf_shanchu);
					btnreturn = (ImageButton) relayout.findViewById(R.id.xf_return);
					btnreturn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println("return!");

							relayout.removeView(myview);
							relayout.setBackgroundResource(R.drawable.logo);
							state = XF_ICON;
							start();
						}
					});
					
					btnsc.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println("close!");
							wm.removeView(relayout);
							System.exit(0);
						}
					});
					
					btn1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							changeView();
							System.out.println("1");
						}
					});

					btn3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Goes through the MyFloatViewActivity class rather than this class's
							// handler, unlike the other menu buttons.
							MyFloatViewActivity.sendHandlerMessage(1);

							MobclickAgent.onEvent(con, "goto guaji!", "pass", 5);
						}
					});

					btn2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyFloatView.sendHandlerMessage(1);
							Intent intent = new Intent(con,
									LianXiRen.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							con.startActivity(intent);
						}
					});

					btn4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyFloatView.sendHandlerMessage(1);
							Intent intent = new Intent(con,
									RemenActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							con.startActivity(intent);
						}
					});

					break;

				case XF_SELECT:

					break;

				}
			}
			break;
		}

		return true;
	}

	private void updateViewPosition() {
		// Example: finger at raw (300, 500) after pressing at (20, 15) inside the view gives x
		// 280, y 485.
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(this, wmParams);
		// Each move starts the 10-second timer again; start() cancels the earlier one.
		start();
	}

	public void changeView() {
		MyFloatView.sendHandlerMessage(1);
		Intent intent = new Intent(con, QiangHaoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public static void sendHandlerMessage(int id) {
		// The handler is null until the first instance is built; until then the call only prints a
		// line.
		if (handler != null) {
			Message m = new Message();
			m.what = id;
			handler.sendMessage(m);
		} else {
			System.out.println("get kaifulist false!");
		}
	}

	private Handler createHandler() {
		// Created on the constructing thread, so messages run on that thread's Looper; 1 collapses
		// to the wait state, 2 resets the icon and reapplies the layout, 3 returns to XF_ICON, 4
		// shows the idle icon.
		Handler myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					state = XF_WAIT;
					relayout.removeView(myview);
					relayout.setBackgroundResource(R.drawable.logo);
					break;
				case 2:
					relayout.setBackgroundResource(R.drawable.logo);
					wm.updateViewLayout(relayout, wmParams);
					break;

				case 3:
					returnIcon();
					break;
				case 4:
					relayout.setBackgroundResource(R.drawable.logo2);
					break;

				}
			}
		};
		return myhandler;
	}

	public boolean onDoubleTouch() {
		// A press more than 300 ms after firstClick restarts the count. Example: presses at 0 and
		// 200 ms give true; a press at 400 ms starts again at count 1. So clear() is reached only
		// for a gap of exactly 300 ms.
		if (firstClick != 0
				&& System.currentTimeMillis() - firstClick > 300) {
			count = 0;
		}
		count++;
		if (count == 1) {
			firstClick = System.currentTimeMillis();
		} else if (count == 2) {
			lastClick = System.currentTimeMillis();
			// 两次点击小于300ms 也就是连续点击
			if (lastClick - firstClick < 300) {
				System.out.println("double click!");
				return true;

			} else {
				clear();
			}
		}
		return false;
	}

	private void clear() {
		count = 0;
		firstClick = 0;
		lastClick = 0;
	}

	/**
	 * After s seconds (10 s) switches to the idle icon, but only if the view is still in XF_ICON
	 * then. The check runs on the timer thread, and the change is handed to the handler. A timer
	 * started before is cancelled.
	 */
	public void start() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		try {
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					TimeOut();
				}

				private synchronized void TimeOut() {

					if (state == XF_ICON) {
						sendHandlerMessage(4);
					}
				}
			}, s * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void returnIcon() {
		state = XF_ICON;
		start();

	}

	public void updata() {
		sendHandlerMessage(1);
		Intent intent = new Intent(con, UpdataActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}

	public void check() {
		sendHandlerMessage(1);
		Intent intent = new Intent(con, CheckActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}

	public boolean isHaveKF() {
		boolean has = false;
		// Scans TimeData's app list for a name match ignoring case; an empty list gives false.
		for (ApplicationInfo app : TimeData.getInstance().hasapplist) {

			if ("网游开服助手".equalsIgnoreCase(app.appName)) {
				has = true;
				break;
			}
		}

		return has;
	}

	public boolean isSameDay() {

		SharedPreferences sharedPreferences = con.getSharedPreferences(
				"time_info", Context.MODE_PRIVATE);
		String time = sharedPreferences.getString("time", "");
		times = sharedPreferences.getInt("times", 0);
		starttimes = sharedPreferences.getInt("starttimes", 0);
		// 获取当前的系统时间
		Date d = new Date();
		// 设置输出格式
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are taken in GMT+8, so the day changes at that zone's midnight whatever the device
		// zone is.
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		nowtime = f.format(d);
		System.out.println("lasttime:" + time + "times:" + times);
		// Example: stored date equal to today with times 2 gives true; times 3 or another date
		// gives false, so the constructor opens the check screen when starttimes is above zero.
		if (times < tishitimes && nowtime.equalsIgnoreCase(time)) {
			return true;
		} else {
			return false;
		}

	}
}
