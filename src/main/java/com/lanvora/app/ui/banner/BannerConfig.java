package com.lanvora.app.ui.banner;

public class BannerConfig {

	/**
	 * Page-change animation: the pager's own sliding.
	 */
	public static final int DEFAULT = 0;
}
