package com.fv.util;

import com.fv.alarm.QiangHaoActivity;
import com.fv.dto.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Resend timer of the last request. When no reply has cancelled it in time, the grab-code screen
 * gets 98 (resend once) the first time, and 99 (timeout) when the resent message runs out too.
 */
public class MyTimeListener {

	public Message lastmsg;
	private final int seconds;
	private Timer timer;
	private boolean resent = false;

	public MyTimeListener(int seconds) {
		this.seconds = seconds;
	}

	public synchronized void start(Message msg) {
		cancelTimer();
		// The same message again is the resend, so resent stays set and its timeout gives 99.
		if (msg != lastmsg) {
			resent = false;
		}
		lastmsg = msg;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeOut();
			}
		}, seconds * 1000L);
	}

	public synchronized void cancel() {
		cancelTimer();
		resent = false;
	}

	/**
	 * Runs on the Timer thread. It is synchronized with start and cancel so that all three see one
	 * value of resent.
	 */
	private synchronized void timeOut() {
		if (resent) {
			resent = false;
			QiangHaoActivity.sendhandlerMessage(99);
		} else {
			resent = true;
			QiangHaoActivity.sendhandlerMessage(98);
		}
	}

	/**
	 * Called only with the lock held.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
