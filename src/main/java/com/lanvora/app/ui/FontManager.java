package com.lanvora.app.ui;

import android.graphics.Typeface;
import android.util.Log;

import com.lanvora.app.activity.MyApplication;

/**
 * Loads the app's regular, medium and bold typefaces from the assets fonts folder on first request
 * and keeps each in a static field, so later calls reuse the same object. Each getter needs the
 * application instance to be available.
 */
public class FontManager {

	private static Typeface regularTypeface;
	private static Typeface boldTypeface;
	private static Typeface mediumTypeface;

	public static Typeface getRegularTypeface() {
		if (regularTypeface == null) {
			regularTypeface = Typeface.createFromAsset(
					MyApplication.getInstance().getAssets(), "fonts/regular.ttf");
			// Logged only on the first load, while the cached field was still null.
			Log.w("typeface", "regular");
		}
		return regularTypeface;
	}
	public static Typeface getMediumTypeface() {
		if (mediumTypeface == null) {
			mediumTypeface = Typeface.createFromAsset(
					MyApplication.getInstance().getAssets(), "fonts/medium.ttf");
			Log.w("typeface", "medium");
		}
		return mediumTypeface;
	}
	public static Typeface getBoldTypeface() {
		if (boldTypeface == null) {
			boldTypeface = Typeface.createFromAsset(
					MyApplication.getInstance().getAssets(), "fonts/bold.ttf");
			Log.w("typeface", "bold");
		}
		return boldTypeface;
	}
	
	
	
}
