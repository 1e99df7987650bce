package com.lanvora.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.lanvora.app.config.StorageDirs;

import java.io.File;

public class ImageLoaderHelper {
	private c_2 displayOptions;

	private d_2 imageLoader;

	private Context context;

	private static e_2 loaderConfig;

	public ImageLoaderHelper(Context context) {
		this.context = context;
		imageLoader = d_2.a();
		initLoader();

		displayOptions = new c_2.a().b(true).c(true).d(true).a(Bitmap.Config.RGB_565).a(com.d.a.b.a.d.IN_SAMPLE_INT).a(false).a();
	}

	public ImageLoaderHelper(Context context, int resId) {
		this.context = context;
		imageLoader = d_2.a();
		initLoader();
		displayOptions = new c_2.a().a(resId).b(resId).c(resId).b(true).c(true).d(true).a(Bitmap.Config.RGB_565)
				.a(com.d.a.b.a.d.IN_SAMPLE_INT).a(false).a();
	}

	private void initLoader() {
		if (loaderConfig == null) { // 配置为静态成员，只初始化一次
			loaderConfig = new e_2.a(context).a(5).a().b(10 * 1024 * 1024)
					.c(100 * 6).a(new com.d.a.a.a.a.b(new File(StorageDirs.IMAGE_DIR))).a(c_2.t())
					.a(new com.d.a.b.d.a(context, 10 * 1000, 60 * 1000)).b().c();
			imageLoader.a(loaderConfig);
		}
	}


	public void displayImage(ImageView iv, String url) {
		imageLoader.a(url, iv, displayOptions);
	}
}
