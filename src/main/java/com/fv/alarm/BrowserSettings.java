/*
 * Keeps one shared set of WebView settings values and writes them into every registered
 * WebSettings whenever update() is called. getInstance creates the single holder on first use.
 * addObserver registers each WebSettings at most once, so registering it again does not make
 * update() apply the values twice.
 */
package com.fv.alarm;

import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder of the WebView settings; update() applies them to every WebSettings added.
 */
public class BrowserSettings {

	private static BrowserSettings instance;
	private final List<WebSettings> observers = new ArrayList<WebSettings>();
	private boolean loadsImagesAutomatically = true;
	private String defaultTextEncoding = "utf-8";

	public static synchronized BrowserSettings getInstance() {
		if (instance == null) {
			instance = new BrowserSettings();
		}
		return instance;
	}

	public void addObserver(WebSettings settings) {
		if (!observers.contains(settings)) {
			observers.add(settings);
		}
	}

	public void update() {
		for (WebSettings settings : observers) {
			settings.setLoadsImagesAutomatically(loadsImagesAutomatically);
			settings.setDefaultTextEncodingName(defaultTextEncoding);
		}
	}
}
