package com.lanvora.app.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvora.app.adapter.ViewPagerAdapter;
import com.lanvora.app.ui.banner.listener.OnBannerClickListener;
import com.lanvora.app.ui.banner.loader.OnBannerImageLoader;
import com.lanvora.app.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per item of setImages, drawn by the image loader. After start() it
 * moves to the next page every delayTime ms, from the last back to the first. A tap on a page
 * reports its position.
 */
public class Banner extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout indicator;
	private List<?> images = new ArrayList<>();
	private int bannerStyle;
	private int delayTime = 3000;
	private OnBannerClickListener onBannerClickListener;
	private OnBannerImageLoader imageLoader;

	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
			postDelayed(this, delayTime);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indicatorParams.bottomMargin = UiUtil.dpToPx(context, 8);
		addView(indicator, indicatorParams);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicator.getChildCount(); i++) {
					indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
				}
			}
		});
	}

	/**
	 * Style 1 shows a row of dots at the bottom, one per page, the current one opaque; any other
	 * style shows the images alone.
	 */
	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images = images;
		return this;
	}

	/**
	 * Page-change animation. BannerConfig.DEFAULT, the only one, is the pager's own sliding.
	 */
	public Banner setBannerAnimation(int animation) {
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
		this.onBannerClickListener = onBannerClickListener;
		return this;
	}

	public Banner setImageLoader(OnBannerImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	/**
	 * Builds the pages from the current images, shows the first and starts moving on. Calling it
	 * again rebuilds from the images set since.
	 */
	public void start() {
		removeCallbacks(autoPlay);
		indicator.removeAllViews();
		int dp = UiUtil.dpToPx(getContext(), 1);
		ArrayList<View> pages = new ArrayList<>();
		for (int i = 0; i < images.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerClickListener != null) {
						onBannerClickListener.onBannerClick(position);
					}
				}
			});
			imageLoader.displayImage(getContext(), images.get(i), imageView);
			pages.add(imageView);

			if (bannerStyle == 1) {
				View dot = new View(getContext());
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(Color.WHITE);
				dot.setBackground(circle);
				dot.setAlpha(i == 0 ? 1f : 0.4f);
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(6 * dp, 6 * dp);
				dotParams.setMargins(3 * dp, 0, 3 * dp, 0);
				indicator.addView(dot, dotParams);
			}
		}
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		if (pages.size() > 1) {
			postDelayed(autoPlay, delayTime);
		}
	}
}
