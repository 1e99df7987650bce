/*
 * Bitmap helpers: resizing to exact pixel dimensions, shrinking an image toward a kilobyte limit,
 * and drawing several bitmaps onto one canvas. compressBitmap measures a full-quality JPEG
 * encoding and then calls scaleBitmap with each side reduced by the square root of the size ratio;
 * mergeBitmaps works on its own.
 */
package com.lanvora.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {
	/**
	 * bitmap缩放
	 *
	 * @param origin
	 *            图片源
	 * @param newWidth
	 *            新的宽度
	 * @param newHeight
	 *            新的高度
	 */
	public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	}

	/**
	 * 图片按比例大小压缩
	 *
	 * @param origin
	 *            图片源
	 * @param maxkb
	 *            将图片压缩至此kb值
	 * @return 新的bitmap图片
	 */
	public static Bitmap compressBitmap(Bitmap origin, int maxkb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		origin.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int scale = (baos.toByteArray().length / 1024);
		if (scale > maxkb) {
			// Area grows with the square of each side, so dividing both sides by sqrt(ratio) aims
			// at the limit: 400 KB against maxkb 100 gives ratio 4 and root 2, so 1000x800 becomes
			// 500x400; the result is not encoded or measured again.
			origin = BitmapUtils.scaleBitmap(origin, origin.getWidth() / Math.sqrt((double) scale / maxkb),
					origin.getHeight() / Math.sqrt((double) scale / maxkb));
		}
		return origin;
	}

	/**
	 * 将多张图片合并成一张长图
	 *
	 * @param bitmaps   图片bitmap数组
	 * @param pic_space 图片之间的间距(单位px)
	 * @param top       合并后的长图距离图片顶部的距离(单位px)
	 * @return 返回合并后的长图bitmap实例
	 */
	public static Bitmap mergeBitmaps(Bitmap[] bitmaps, float pic_space, float top) {

		float left = pic_space;

		// Everything is drawn onto a canvas the size of the first bitmap, so any part of a later
		// bitmap beyond those bounds is clipped.
		Bitmap output = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		for (int i = 0; i < bitmaps.length; i++) {
			if (i == 0) {
				canvas.drawBitmap(bitmaps[0], 0, 0, null);
			} else {

				// With left starting at pic_space, i=1 draws at pic_space, i=2..4 each add
				// pic_space, and i=5, 9, 13 and so on add twice pic_space, so i=5 lands at
				// 6*pic_space and i=6 at 7*pic_space.
				if ((i - 1) % 4 == 0) {
					if (i != 1) {
						left += pic_space * 2;
					}
				} else {
					left += pic_space;
				}

				canvas.drawBitmap(bitmaps[i], left, top, null);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return output;
	}
}
