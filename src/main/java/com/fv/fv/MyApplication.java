/*
 * Gives the app one WindowManager.LayoutParams object that every caller of getMywmParams shares,
 * so position changes are seen by all of them.
 */
package com.fv.fv;

import android.app.Application;
import android.view.WindowManager;

public class MyApplication extends Application {
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public boolean isstart = false;
	public WindowManager.LayoutParams getMywmParams(){
		return wmParams;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
}
