/*
 * An ImageView that keeps its context, the WindowManager and its own new LayoutParams lp, separate
 * from the shared one in MyApplication.
 */
package com.fv.fv;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

public final class MyImageView extends ImageView {
	private Context con;
	private WindowManager wm = (WindowManager) this.getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	public MyImageView(Context context){
		super(context);
		con = context;
	}
	
}
