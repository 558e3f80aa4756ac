package com.fv.alarm;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.fv.util.Tools;

/**
 * Loads the image whose URL is the view's tag off the UI thread: the local cache first, else a
 * download that is then cached.
 */
public class AsynImageLoader {

	private final Handler handler;

	public AsynImageLoader(Handler handler) {
		this.handler = handler;
	}

	public void loadBitmap(final ImageView imageView, Bitmap defaultBitmap) {
		// The default image shows at once and stays when the tag holds no URL or the load fails.
		imageView.setImageBitmap(defaultBitmap);
		final String url = (String) imageView.getTag();
		if (url == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String name = Tools.getImageName(url);
				Bitmap bitmap = Tools.ReadBitmap(name);
				if (bitmap == null) {
					// On a cache miss the image is downloaded; saveFile ignores a null bitmap, so
					// a failed download is tried again next time.
					bitmap = Tools.getHttpBitmap(url);
					Tools.saveFile(bitmap, name);
				}
				final Bitmap loaded = bitmap;
				// The view is only touched through the handler, whose looper must be the UI
				// thread's.
				handler.post(new Runnable() {
					public void run() {
						// The row may have been recycled for another entry meanwhile.
						if (loaded != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		}.start();
	}
}
