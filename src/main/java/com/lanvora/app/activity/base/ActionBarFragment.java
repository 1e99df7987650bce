/*
 * Builds a screen with an action bar: a title, left and right button holders, a divider and a
 * frame for the subclass's content. The base onCreate sets the layout from getLayoutId and then
 * calls initBaseUi, which looks up the bar views, inflates getContentLayout into the content frame
 * and fills the holders through initActionBar. Subclasses supply the content layout and may
 * override createLeftButton or createRightButton. When createLeftButton returns null, a back icon
 * is used instead, and clicking it finishes the activity. Setters that touch bar views work only
 * after initBaseUi has run, because the view fields stay null until then.
 */
package com.lanvora.app.activity.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lanvora.app.R;
import com.lanvora.app.ui.MyTextView;
import com.lanvora.app.util.StringUtils;
import com.lanvora.app.util.UiUtil;

public abstract class ActionBarFragment extends BaseActivity {
	private LinearLayout actionBarLayout;
	protected LinearLayout leftBtnHolder;
	protected LinearLayout rightBtnHolder;
	private TextView titleView;
	private View divider;
	private FrameLayout contentLayout;
	/**
	 * Pixel size of 5 dp, set in initBaseUi; button paddings are multiples of it, so a text button
	 * gets 10 dp on three sides and 15 dp on the right.
	 */
	private int dp;

	/**
	 * Pushes a button's content toward the outer edge of its holder; only initRightButton calls
	 * it, with left false, giving FIT_END or right gravity. Views that are neither ImageView nor
	 * TextView are returned unchanged.
	 */
	private View alignView(View v, boolean left) {
		if (v instanceof ImageView) {
			((ImageView) v).setScaleType(left ? ImageView.ScaleType.FIT_START
					: ImageView.ScaleType.FIT_END);
		} else if (v instanceof TextView) {
			((TextView) v).setGravity((left ? Gravity.LEFT : Gravity.RIGHT)
					| Gravity.CENTER_VERTICAL);
		}

		return v;
	}

	protected View createTextButton(String title, View.OnClickListener click) {
		return createTextButton(title, null, click);
	}

	/**
	 * A null color falls back to black and a null listener leaves the view without a click
	 * handler; every text button gets the btn_right id, so onClick's switch does not finish the
	 * activity for it.
	 */
	protected TextView createTextButton(final String title,
			Integer color, View.OnClickListener click) {
		TextView tv_right = new MyTextView(this);
		tv_right.setLines(1);
		tv_right.setId(R.id.btn_right);
		tv_right.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		tv_right.setPadding(dp * 2, dp * 2, dp * 3, dp * 2);
		if (color != null) {
			tv_right.setTextColor(color);
		}else{
			tv_right.setTextColor(Color.BLACK);
		}
		tv_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv_right.setText(title);
		if (click != null) {
			tv_right.setOnClickListener(click);
		}
		return tv_right;
	}

	/**
	 * An empty or null title is ignored, so the previous text stays on screen.
	 */
	protected void updateTitle(String title) {
		if (StringUtils.isNotEmpty(title))
			titleView.setText(title);
	}

	
	
	/**
	 * set title can scroll
	 */
	public void enableTitleMarquee(boolean focus){
		// A marquee only scrolls while the TextView has focus, hence the focus calls; a repeat
		// limit of -1 makes it scroll without end. It does nothing before initBaseUi has found the
		// title view.
		if(titleView!=null){
			titleView.setFocusableInTouchMode(true);
			titleView.setFocusable(true);
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleView.setMarqueeRepeatLimit(-1);
			titleView.requestFocus();
		}
	}
	protected abstract int getContentLayout();

	protected void setActionBarColor(int color) {
		actionBarLayout.setBackgroundColor(color);
	}

	/**
	 * Each icon gets the btn_back id and this activity as its listener, so a click on any icon
	 * made here reaches the finish case in onClick unless a subclass handles it first.
	 */
	protected ImageView createIconButton(int resId) {
		ImageView iv_right = new ImageView(this);
		iv_right.setId(R.id.btn_back);
		iv_right.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		iv_right.setImageResource(resId);
		iv_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv_right.setPadding(2 * dp, 0, 2 * dp, 0);
		iv_right.setOnClickListener(this);
		return iv_right;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_with_action_bar;
	}

	@Override
	protected void initBaseUi() {
		// The base status bar setup runs first; the view lookups below must come before
		// initActionBar, which adds children to the holders.
		super.initBaseUi();
		dp = UiUtil.dpToPx(this, 5);
		actionBarLayout = findViewById(R.id.ActionBarFrgment_mActionBarLy);
		leftBtnHolder = findViewById(R.id.ActionBarFrgment_mLeftBtnHolder);
		rightBtnHolder = findViewById(R.id.ActionBarFrgment_mRightBtnHolder);
		titleView = findViewById(R.id.ActionBarFrgment_mTitle);
		divider = findViewById(R.id.ActionBarFrgment_mActionbarDivider);
		setActionBarColor(getResources().getColor(
				R.color.action_bar_background));
		contentLayout = findViewById(R.id.ActionBarFrgment_mContentLy);
		// A result of 0 means the subclass has no content, and nothing is inflated.
		if (getContentLayout() != 0) {
			View content = LayoutInflater.from(this).inflate(
					getContentLayout(), null);
			if (content != null) {
				contentLayout.addView(content);
			}
		}
		initActionBar();
	}

	protected View createRightButton() {
		return null;
	}

	protected void initActionBar() {
		initLeftButton();
		initRightButton();
	}

	public void initLeftButton() {
		// Clearing first lets this be called again to swap the button without stacking a second
		// one.
		leftBtnHolder.removeAllViews();
		View left = createLeftButton();
		// With no custom left button the back icon is used; a subclass whose createBackButton also
		// returns null gets an empty left holder.
		if (left == null) {
			left = createBackButton();
		}
		if (left != null) {
			leftBtnHolder.addView(left);
			left.setBackgroundResource(R.drawable.btn_click_bg);
		}
	}

	public void initRightButton() {
		rightBtnHolder.removeAllViews();
		View right = createRightButton();
		if (right != null) {
			rightBtnHolder.addView(alignView(right, false));
		}
	}

	protected View createBackButton() {
		return createIconButton(R.mipmap.icon_back);
	}

	protected View createLeftButton() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// The base onClick is empty, so only the back id below has an effect here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	@Override
	public void setTitle(int titleId) {
		updateTitle(getString(titleId));
	}
}
