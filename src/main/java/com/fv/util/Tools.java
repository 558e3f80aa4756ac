package com.fv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fv.alarm.TimeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class Tools {

	/**
	 * The basic CJK range; one character inside it is enough.
	 */
	private static final Pattern HANZI = Pattern.compile("[\u4e00-\u9fa5]");

	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The file name at the end of the URL; "" when there is no URL.
	 */
	public static String getImageName(String url) {
		if (url == null) {
			return "";
		}
		// Everything after the last slash, e.g. ".../img/a.png" gives "a.png". With no slash, the
		// whole URL is used.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * The local image cache, one folder on external storage.
	 */
	private static File imageFile(String name) {
		// Two URLs ending in the same file name share one cache file.
		return new File(Environment.getExternalStorageDirectory(), "fv/images/" + name);
	}

	public static Bitmap ReadBitmap(String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		File file = imageFile(name);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static void saveFile(Bitmap bitmap, String name) {
		if (bitmap == null || name == null || "".equals(name)) {
			return;
		}
		File file = imageFile(name);
		// If the folder cannot be made, the stream below throws and the image is simply not
		// cached.
		file.getParentFile().mkdirs();
		// Written beside it first, so that ReadBitmap on another thread never sees half a file.
		File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
		try {
			FileOutputStream out = new FileOutputStream(part);
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Threads saving the same name write separate part files, and the last rename wins.
			part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads and decodes an image; a relative path is put behind TimeData.server. Null on
	 * failure.
	 */
	public static Bitmap getHttpBitmap(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		// Example: "/img/a.png" becomes server + "/img/a.png". A path without a leading slash is
		// joined to the server as it is.
		if (!url.startsWith("http")) {
			url = TimeData.getInstance().server + url;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ReImageUrl(url)).openConnection();
			conn.setConnectTimeout(5000);
			// 5 s to connect and 10 s per read; either failure gives null.
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data that is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			System.out.println("get image false:" + url);
			return null;
		}
	}

	/**
	 * Makes an image address fetchable: trimmed, backslashes as slashes, spaces escaped. Applying
	 * it twice gives the same result, and a relative path stays relative.
	 */
	public static String ReImageUrl(String url) {
		if (url == null) {
			return "";
		}
		// Example: " a\b c.png " gives "a/b%20c.png".
		return url.trim().replace('\\', '/').replace(" ", "%20");
	}

	/**
	 * The HTML is shown with a null base URL, so each relative image source gets the server in
	 * front.
	 */
	public static String changeImageSrc(String html) {
		if (html == null) {
			return "";
		}
		// Only quoted src values change, and the lookahead skips those starting with http: or
		// https:. One leading slash is dropped and one added, so "/a.png" and "a.png" both give
		// server + "/a.png".
		return html.replaceAll("(<img[^>]*?\\ssrc\\s*=\\s*[\"'])(?!https?:)/?",
				"$1" + TimeData.getInstance().server + "/");
	}

	public static boolean isHanZi(String text) {
		// A null text gives false.
		return text != null && HANZI.matcher(text).find();
	}
}
