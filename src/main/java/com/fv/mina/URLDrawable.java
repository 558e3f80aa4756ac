package com.fv.mina;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder that URLImageParser returns at once; it draws the downloaded drawable in its own
 * bounds once that is set.
 */
public class URLDrawable extends Drawable {

	/**
	 * Null until the download ends; before that draw() paints nothing.
	 */
	public Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			// The downloaded image fills the bounds that onPostExecute gave this placeholder.
			drawable.setBounds(getBounds());
			drawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		// Translucent, since the placeholder may draw nothing, or an image with transparency.
		return PixelFormat.TRANSLUCENT;
	}
}
