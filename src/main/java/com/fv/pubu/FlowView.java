/*
 * A vertical tile that shows a caption above a game image, one cell of a multi-column image flow.
 * LoadImage stores a ReMenWangYou item. A worker thread then picks its image or a shared default,
 * and the UI thread sizes the tile to the image's shape and posts the result to the view handler.
 * Call setViewHandler and setItemWidth before LoadImage, and pass an Activity as the context,
 * which the code casts. Reload and recycle depend on LoadImage having set remen, bitmap and isimg.
 */
package com.fv.pubu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fv.alarm.TimeData;
import com.fv.model.ReMenWangYou;
import com.fv.util.Tools;

public class FlowView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private ImageView imageview;
	private TextView textview;
	private String fileName;
	private String title = "测试文字测试文字测试文字测试文字测试文字测试文字!";

	// 所属列数
	private int columnIndex;

	// 所属行数
	private int rowIndex;

	private int ItemWidth;

	private Handler viewHandler;

	public Bitmap bitmap;

	/**
	 * True only when the item had its own image; recycle frees only such bitmaps, so the shared
	 * default is left intact.
	 */
	private boolean isimg = false;

	private Context context;

	ReMenWangYou remen;

	public FlowView(Context c) {
		super(c);
		context = c;
		Init();
	}

	public FlowView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		Init();
	}

	public FlowView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs);
		context = c;
		Init();
	}

	/**
	 * The text view is added first, so the caption appears above the image.
	 */
	private void Init() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.rgb(203, 84, 52));
		textview = new TextView(context);
		imageview = new ImageView(context);
		textview.setGravity(Gravity.BOTTOM);
		textview.setPadding(10, 5, 10, 10);
		this.addView(textview);
		this.addView(imageview);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	public boolean onLongClick(View v) {
		Log.d("FlowView", "LongClick");
		Toast.makeText(context, "长按：" + this.getId(), Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so onClick does not also run for it.
		return true;
	}

	public void onClick(View v) {
		// Fails if setViewHandler was never called; the handler receives code 5 with this view's
		// id under "id".
		Handler h = getViewHandler();
		Message m = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("id", getId());
		m.setData(bundle);
		m.what = 5;
		h.sendMessage(m);
	}

	public void LoadImage(ReMenWangYou remen) {
		this.remen = remen;
		new LoadImageThread().start();

	}

	public void Reload() {
		// Runs only when there is no bitmap or the tile shows the default, so a real image already
		// shown is not fetched again.
		if (bitmap == null || !isimg) {
			new ReloadImageThread().start();
		}

	}

	public void recycle() {
		// Clears the ImageView first so it does not go on drawing a bitmap that is about to be
		// recycled.
		imageview.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled() && isimg) {
			System.out.println("revycle:" + fileName);
			bitmap.recycle();
			bitmap = null;
		}
	}

	class LoadImageThread extends Thread {
		public void run() {
			System.out.println("load...");
			// A missing image is replaced by the shared default, and isimg records which case
			// happened; an item given the default by an earlier load still counts as missing.
			if (remen.getGameimg() == null || remen.getGameimg() == TimeData.getInstance().defuleimg) {
				System.out.println("null");
				isimg = false;
				remen.setGameimg(TimeData.getInstance().defuleimg);
			} else {
				isimg = true;
			}
			bitmap = remen.getGameimg();
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					if (bitmap != null) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// 调整ImageView的高度，根据图片的比例
						LayoutParams lp = (LayoutParams) getLayoutParams();
						// The height keeps the image's shape at the item width: width 240 with a
						// 300x200 image gives 240*200/300 = 160, and integer division drops any
						// remainder.
						int layoutHeight = getItemWidth() * height / width;
						// 如果之前为空，新建一个LayoutParams
						if (lp == null) {
							lp = new LayoutParams(getItemWidth(), layoutHeight);
						}
						// An existing LayoutParams is applied again unchanged; only a new one
						// takes the computed size.
						setLayoutParams(lp);

						imageview.setImageBitmap(bitmap);
						textview.setText(title);
						textview.setTextColor(Color.WHITE);
						textview.setBackgroundColor(Color.argb(110, 100, 100,
								100));
						Handler h = getViewHandler();
						// arg1 carries the bitmap's own pixel width, arg2 the computed height, and
						// obj this tile.
						Message m = h.obtainMessage(Constants.HANDLER_WHAT,
								width, layoutHeight, FlowView.this);
						h.sendMessage(m);
					}
				}
			});
		}
	};

	class ReloadImageThread extends Thread {
		public void run() {
			System.out.println("reload..." + fileName);
			// A tile that had no real image gets the default again; otherwise the cached file
			// named after litpic is read, and a download is saved to that file and used instead.
			if (!isimg) {
				remen.setGameimg(TimeData.getInstance().defuleimg);
			} else {
				String imagename = Tools.getImageName(remen.getLitpic());
				// An empty image name skips loading and leaves remen's current image in place.
				if (!"".equalsIgnoreCase(imagename)) {
					Bitmap tembitmap = Tools.ReadBitmap(imagename);
					if (tembitmap != null) {
						remen.setGameimg(tembitmap);
					} else {
						tembitmap = Tools.getHttpBitmap(remen.getLitpic());
						Tools.saveFile(tembitmap,
								Tools.getImageName(remen.getLitpic()));
						remen.setGameimg(tembitmap);
					}
				}

			}
			bitmap = remen.getGameimg();
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					if (bitmap != null) {
						imageview.setImageBitmap(bitmap);

						textview.setBackgroundColor(Color.argb(110, 100, 100,
								100));
						textview.setText(title);
					}
				}

			});
		}
	};

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getItemWidth() {
		return ItemWidth;
	}

	public void setItemWidth(int itemWidth) {
		ItemWidth = itemWidth;
	}

	public Handler getViewHandler() {
		return viewHandler;
	}

	/**
	 * Returns this, so the call can be chained while the tile is created.
	 */
	public FlowView setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
