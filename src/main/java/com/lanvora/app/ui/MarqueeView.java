package com.lanvora.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

/**
 * One line holding all the texts one after another, which scrolls sideways (marquee) while the
 * view is selected.
 */
public class MarqueeView extends MyTextView {

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	public void setContent(List<String> texts) {
		setText(TextUtils.join("    ", texts));
	}
}
