/*
 * Gives text views built in code or from layouts the regular typeface from FontManager;
 * MarqueeView inherits it through the two-argument constructor.
 */
package com.lanvora.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's regular font.
 */
@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		setTypeface(FontManager.getRegularTypeface());
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontManager.getRegularTypeface());
	}
}
