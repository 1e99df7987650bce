/*
 * Wraps the Universal Image Loader singleton to load image URLs into ImageViews. Each constructor
 * first makes sure the shared loader is initialized with one static configuration, then builds its
 * own display options. The second constructor adds one placeholder drawable, which is shown while
 * loading, for an empty URI and on failure.
 */
package com.lanvora.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.lanvora.app.config.StorageDirs;

import java.io.File;

public class ImageLoaderHelper {
	private DisplayImageOptions displayOptions;

	private ImageLoader imageLoader;

	private Context context;

	private static ImageLoaderConfiguration loaderConfig;

	public ImageLoaderHelper(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		initLoader();

		// RGB_565 uses two bytes per pixel and IN_SAMPLE_INT decodes at an integer subsample
		// factor, both keeping decoded bitmaps smaller than full ARGB decoding.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false).build();
	}

	public ImageLoaderHelper(Context context, int resId) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		initLoader();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false).build();
	}

	private void initLoader() {
		if (loaderConfig == null) { // 配置为静态成员，只初始化一次
			// 10 * 1024 * 1024 bytes gives a 10 MB memory cache, 10 * 1000 and 60 * 1000 are 10 s
			// connect and 60 s read timeouts, and cached files go under StorageDirs.IMAGE_DIR.
			loaderConfig = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).denyCacheImageMultipleSizesInMemory().memoryCacheSize(10 * 1024 * 1024)
					.diskCacheFileCount(100 * 6).diskCache(new UnlimitedDiskCache(new File(StorageDirs.IMAGE_DIR))).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 60 * 1000)).writeDebugLogs().build();
			// The context captured in this configuration is the one from whichever helper is
			// constructed first.
			imageLoader.init(loaderConfig);
		}
	}


	public void displayImage(ImageView iv, String url) {
		imageLoader.displayImage(url, iv, displayOptions);
	}
}
