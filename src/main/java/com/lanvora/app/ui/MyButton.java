/*
 * Makes each button declared with this class use FontManager's regular typeface, set right after
 * the base constructor.
 */
package com.lanvora.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app's regular font.
 */
@SuppressLint("AppCompatCustomView")
public class MyButton extends Button {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontManager.getRegularTypeface());
	}
}
