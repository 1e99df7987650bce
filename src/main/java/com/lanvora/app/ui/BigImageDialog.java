/*
 * Shows a list of images full screen in a swipeable pager, opened at a given index, with an
 * n/total counter and several ways to close. onCreate builds one page per image up front. It loads
 * a picture only for the opening page and then for each page as it is selected. The path comes
 * from a map, a picture bean or a plain string.
 */
package com.lanvora.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.app.R;
import com.lanvora.app.adapter.ViewPagerAdapter;
import com.lanvora.app.entity.NewPictureDataBean;
import com.lanvora.app.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BigImageDialog extends Dialog {

	private Context context;
	private ViewPager viewPager;

	/**
	 * Elements may be maps holding the path under "bigPic", NewPictureDataBean objects or path
	 * strings; any other kind yields an empty path.
	 */
	private List images;

	private int position;
	private ImageLoaderHelper imageLoader;
	private TextView indexText;
	/**
	 * Index-aligned with images, so page i shows image i.
	 */
	private ArrayList<View> pageViews;
	private ImageButton downloadButton;

	/**
	 * position is zero-based and must be a valid index of images, since it is read back from both
	 * images and the page list.
	 */
	public BigImageDialog(Context context, List<?> images, int position) {
		super(context, R.style.MyDialog);
		this.setCanceledOnTouchOutside(false);
		this.context = context;
		this.images = images;
		this.position = position;
		imageLoader = new ImageLoaderHelper(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bigimage);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);// 设置窗口大小
		viewPager = findViewById(R.id.viewpager_bigimage);
		ImageButton ibtn_close = findViewById(R.id.btn_bigimage_colse);
		indexText = findViewById(R.id.tv_bigimage_index);

		downloadButton = findViewById(R.id.btn_download);
		// The counter is one-based, so position 0 of 5 images reads 1/5.
		indexText.setText(position + 1 + "/" + images.size());

		if (images == null || images.size() == 1) {
			indexText.setVisibility(View.INVISIBLE);
		}
		pageViews = new ArrayList<View>();
		for (int i = 0; i < images.size(); i++) {
			FrameLayout pageView = (FrameLayout) View.inflate(context,
					R.layout.viewpager_bigimage, null);
			ImageView imageView = pageView.findViewById(R.id.iv_big);
			pageViews.add(i, pageView);
			imageView.setOnClickListener(dismissListener);
		}
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(position);
		// Keeps up to three pages on each side of the current one attached to the pager.
		viewPager.setOffscreenPageLimit(3);
		Object obj = images.get(position);
		String path = "";
		if(obj instanceof HashMap) {
			path = (String) ((HashMap)obj).get("bigPic");
		} else if(obj instanceof NewPictureDataBean) {
			path = ((NewPictureDataBean)obj).getBigPath();
		} else if(obj instanceof String){
			path = (String) obj;
		}
		imageLoader.displayImage(pageViews.get(position)
				.findViewById(R.id.iv_big), path);
		// 设置监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Loads the selected page each time it is selected, even if it was shown before, then
			// updates the counter.
			public void onPageSelected(int position) {
				Object obj = images.get(position);
				String path = "";
				if(obj instanceof HashMap) {
					path = (String) ((HashMap)obj).get("bigPic");
				} else if(obj instanceof NewPictureDataBean) {
					path = ((NewPictureDataBean)obj).getBigPath();
				} else if(obj instanceof String){
					path = (String) obj;
				}
				imageLoader.displayImage(pageViews.get(position)
						.findViewById(R.id.iv_big), path);
				indexText.setText(position + 1 + "/" + images.size());
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		ibtn_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Shared by every page's image, so a tap on the picture closes the dialog; as a field
	 * initializer it is set before onCreate uses it.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {

		public void onClick(View v) {
			dismiss();
		}
	};
}
