package com.lanvora.app.ui.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface OnBannerImageLoader {

	/**
	 * Draws one item of the list given to Banner.setImages into the banner's ImageView.
	 */
	void displayImage(Context context, Object path, ImageView imageView);
}
