package com.lanvora.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvora.app.entity.TagsBean;
import com.lanvora.app.util.UiUtil;

import java.util.List;

/**
 * A row of small outlined tag labels. setColor, setTextSize and setTypeFace apply to the labels
 * made by later setLabels calls.
 */
public class LabelView extends LinearLayout {

	private int color = 0xFF999999;
	private float textSize = 10;
	private Typeface typeface = FontManager.getRegularTypeface();

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Size in sp, as TextView.setTextSize.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTypeFace(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * Replaces the labels with one per tag; a null list leaves the row empty. With useTagColor a
	 * label is drawn in its tag's own colour ("#RRGGBB") where the tag has one, otherwise in the
	 * colour from setColor.
	 */
	public void setLabels(List<TagsBean> tags, boolean useTagColor) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		int dp = UiUtil.dpToPx(getContext(), 1);
		for (TagsBean tag : tags) {
			int labelColor = color;
			if (useTagColor && !TextUtils.isEmpty(tag.getLabel_color())) {
				labelColor = Color.parseColor(tag.getLabel_color());
			}
			TextView label = new TextView(getContext());
			label.setText(tag.getLabel_name());
			label.setTextColor(labelColor);
			label.setTextSize(textSize);
			label.setTypeface(typeface);
			label.setSingleLine(true);
			label.setPadding(4 * dp, dp, 4 * dp, dp);
			GradientDrawable border = new GradientDrawable();
			border.setStroke(dp, labelColor);
			border.setCornerRadius(2 * dp);
			label.setBackground(border);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = 5 * dp;
			addView(label, params);
		}
	}
}
