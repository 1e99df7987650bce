/*
 * A horizontal row of equal-width tabs, each a text label above a colored underline, built from a
 * list of names by setTabs. Each tab stores its index as a tag. A click reports that index to the
 * listener and then restyles every tab: the chosen one gets the selected colors and medium
 * typeface, and the rest get the normal color, a transparent line and the regular typeface. setTab
 * applies the same styling without notifying the listener. Both methods find the label and line by
 * child position, so the nesting built in setTabs must not change.
 */
package com.lanvora.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvora.app.R;
import com.lanvora.app.util.UiUtil;

public class TabLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * These are the default colors. Only the two-argument constructor can override them, and the
	 * text size, from XML attributes.
	 */
	int selectedTextColor = 0xFFEE7826;
	int normalTextColor = 0xFF222222;
	int selectedLineColor = 0xFFEE7826;
	/**
	 * Stays -1 unless the textSize attribute is set, and is passed to each label as a pixel size.
	 */
	int textSize = -1;
	
	Context context;
	OnTabSelectListener tabListener;
	
	public interface OnTabSelectListener {
		public void onTabSelected(int index);
	}
	
	public TabLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
		final int N = a.getIndexCount();
		// getIndexCount counts only the attributes actually present, so any missing attribute
		// keeps its field default.
		for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
				case R.styleable.TabLayout_selectedTextColor: {
					selectedTextColor = a.getColor(attr, selectedTextColor);
					break;
				}
				case R.styleable.TabLayout_normalTextColor: {
					normalTextColor = a.getColor(attr, normalTextColor);
					break;
				}
				case R.styleable.TabLayout_selectedLineColor: {
					selectedLineColor = a.getColor(attr, selectedLineColor);
					break;
				}
				case R.styleable.TabLayout_textSize: {
					textSize = a.getDimensionPixelSize(attr, -1);
					break;
				}
			}
		}
		a.recycle();
		
		init();
	}

	public TabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public void setTabs(String[] tabNames, boolean selectFristTab) {
		
		// The pixel value of 1dp is used as a scale factor: the underline is 3 units tall and the
		// label padding is 10 above and 8 below.
		int density = UiUtil.dpToPx(context, 1);
		// Old tabs are removed before the null check, so passing null leaves the row empty.
		removeAllViews();
		
		// Weight 1 with wrap width splits the free space evenly between tabs. A single params
		// object is shared by every holder, and another by every label and text column.
		LinearLayout.LayoutParams tabHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * density);
		
		if (tabNames == null) {
			return;
		}
		
		for (int i = 0; i < tabNames.length; i++) {
			LinearLayout tabHolder = new LinearLayout(context);
			// onClick reads this tag as the index to report.
			tabHolder.setTag(i);
			tabHolder.setOnClickListener(this);
			
			addView(tabHolder);
			tabHolder.setLayoutParams(tabHolderParams);
			tabHolder.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			// The nesting is holder, then text column at position 0, then label at 0 and underline
			// at 1. onClick and setTab depend on exactly these positions.
			tabHolder.addView(textLayout, 0);
			textLayout.setLayoutParams(textLayoutParams);
			
			TextView txvTabName = new MyTextView(context);
			View line = new View(context);
			
			textLayout.addView(txvTabName, 0);
			textLayout.addView(line, 1);
			
			txvTabName.setLayoutParams(textLayoutParams);
			line.setLayoutParams(lineLayoutParams);
			
			txvTabName.setPadding(0, 10 * density, 0, 8 * density);
			
			txvTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			txvTabName.setTextColor(normalTextColor);
			txvTabName.setText(tabNames[i]);
		}
		
		if (tabNames.length > 0 && selectFristTab) {
			// onClick returns early when no listener is set, so the first tab is only highlighted
			// and reported if setTabSelectListener was called before this.
			onClick(getChildAt(0));
		}
	}
	
	@Override
	public void onClick(View v) {
		// A null tag or a missing listener skips both the callback and the restyling.
		if (v.getTag() == null || tabListener == null) {
			return;
		}
		
		int index = (Integer) v.getTag();
		tabListener.onTabSelected(index);
		
		for (int i = 0; i < this.getChildCount(); i++) {
			View tab = this.getChildAt(i);
			
			// Every child added by setTabs is a LinearLayout, so this check only skips views added
			// some other way.
			if (!(tab instanceof LinearLayout)) {
				continue;
			}

			View line = ((LinearLayout)((LinearLayout)tab).getChildAt(0)).getChildAt(1);
			TextView txvTabName = (TextView)((LinearLayout)((LinearLayout)tab).getChildAt(0)).getChildAt(0);
			
			if (tab == v) {
				line.setBackgroundColor(selectedLineColor);
				txvTabName.setTextColor(selectedTextColor);
				txvTabName.setTypeface(FontManager.getMediumTypeface());
			}else {
				line.setBackgroundColor(Color.TRANSPARENT);
				txvTabName.setTextColor(normalTextColor);
				txvTabName.setTypeface(FontManager.getRegularTypeface());
			}
		}
	}
	
	/**
	 * An index outside the children makes getChildAt return null, so no tab matches and every tab
	 * gets the unselected style.
	 */
	public void setTab(int index) {
		View tabAtIndex = this.getChildAt(index);
		for (int i = 0; i < this.getChildCount(); i++) {
			View tab = this.getChildAt(i);
			
			if (!(tab instanceof LinearLayout)) {
				continue;
			}

			View line = ((LinearLayout)((LinearLayout)tab).getChildAt(0)).getChildAt(1);
			TextView txvTabName = (TextView)((LinearLayout)((LinearLayout)tab).getChildAt(0)).getChildAt(0);
			
			if (tab == tabAtIndex) {
				line.setBackgroundColor(selectedLineColor);
				txvTabName.setTextColor(selectedTextColor);
				txvTabName.setTypeface(FontManager.getMediumTypeface());
			}else {
				line.setBackgroundColor(Color.TRANSPARENT);
				txvTabName.setTextColor(normalTextColor);
				txvTabName.setTypeface(FontManager.getRegularTypeface());
			}
		}
	}
	
	public void setTabSelectListener(OnTabSelectListener tabListener) {
		this.tabListener = tabListener;
	}
}
