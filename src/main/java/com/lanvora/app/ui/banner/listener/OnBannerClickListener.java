package com.lanvora.app.ui.banner.listener;

public interface OnBannerClickListener {

	/**
	 * @param position index of the tapped image in the list given to Banner.setImages
	 */
	void onBannerClick(int position);
}
