/*
 * Supplies images to Html's ImageGetter for a TextView. getDrawable normalises the source and
 * makes it absolute with TimeData.server, then returns a placeholder URLDrawable at once while an
 * AsyncTask downloads the picture. When the download finishes, the task puts the image into the
 * placeholder, sizes it, and invalidates the TextView so it redraws. Downloaded images are also
 * saved under a name derived from their URL. A failed download leaves the placeholder empty.
 */
package com.fv.mina;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.fv.alarm.TimeData;
import com.fv.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImageParser implements Html.ImageGetter {

	TextView tv_image;
	Context c;

	public URLImageParser(TextView t, Context c) {
		this.tv_image = t;
		this.c = c;
	};

	@Override
	public Drawable getDrawable(String source) {
		String imagename =Tools.getImageName(source);
		Tools.ReadBitmap(imagename);
		source = Tools.ReImageUrl(source);
		// Any source not starting with "http", including "https" ones, is kept as is. A relative
		// path such as "/img/a.png" becomes TimeData.server followed by "/img/a.png".
		if (!source.startsWith("http"))
		{
			StringBuffer stringb = new StringBuffer();
			stringb.append(TimeData.getInstance().server);
			stringb.append(source);
			source  = stringb.toString();
		}
		
		URLDrawable urlDrawable = new URLDrawable();

		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

		 // Until the download ends, the placeholder has bounds 0,0,0,200: zero width and 200
		 // pixels tall.
		 urlDrawable.setBounds(0, 0, 0, 200);

		// do the download asynchronously
		asyncTask.execute(source);

		// return reference to URLDrawable which will asynchronously load the
		// image specified in the src tag

		return urlDrawable;
	}

	/**
	 * Async Task to download file from URL
	 */
	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		/**
		 * The same placeholder object that getDrawable returned to the renderer. The task fills it
		 * later.
		 */
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		/**
		 * AsyncTask runs this on the UI thread, so touching the TextView here is allowed. A null
		 * result leaves the placeholder at 0,0,0,200.
		 */
		@Override
		protected void onPostExecute(Drawable result) {
			// set the correct bound according to the result from HTTP call
			if (result != null)
			{
			System.out.println("resultw:" + result.getIntrinsicWidth() + "hh:" + result.getIntrinsicHeight());
			// The placeholder takes the image's intrinsic size. A 300×150 image, for example, gets
			// bounds 0,0,300,150 in place of 0,0,0,200.
			this.urlDrawable.setBounds(0, 0, result.getIntrinsicWidth(),
					result.getIntrinsicHeight());
			// change the reference of the current drawable to the result
			// from the HTTP call
			this.urlDrawable.drawable = result;
			// redraw the image by invalidating the container
			URLImageParser.this.tv_image.invalidate();
			}
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			source = Tools.ReImageUrl(source);
			return fetchDrawable(source);
		}

		/**
		 * Runs on the background thread. Any exception, whether from the network, from decoding or
		 * from the cast below, becomes a null return.
		 */
		public Drawable fetchDrawable(String urlString) {
		String imagename =Tools.getImageName(urlString);
		Drawable drawable;
		try {
			String s = Tools.ReImageUrl(urlString);
			InputStream in = fetch(s);
			try {
				drawable = Drawable.createFromStream(
						in, "src");
			} finally {
				// The finally block closes the stream even when decoding throws.
				in.close();
			}
			// Only the width is trimmed by 60: a 300×150 image gets bounds 0,0,240,150 on the
			// inner drawable. The placeholder's bounds are set separately in onPostExecute.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - 60, drawable.getIntrinsicHeight());
			// Anything other than a BitmapDrawable throws ClassCastException here. It is caught
			// below, so the image is neither saved nor shown.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Tools.saveFile(bd.getBitmap(), imagename);
		} catch (Exception e) {
			drawable = null;
		}

		return drawable;
	}
	}

	/**
	 * Each call creates a new DefaultHttpClient and returns the response body stream; the caller
	 * must close it.
	 */
	private InputStream fetch(String urlString) throws MalformedURLException,
			IOException {
		System.out.println("image url:" + urlString);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString);
		HttpResponse response = httpClient.execute(request);
		return response.getEntity().getContent();
	}
}
