/*
 * Shows short toasts through one static Toast made with the application instance. Later calls
 * change its text and show it again rather than creating new toasts, so a quick series of messages
 * updates one popup.
 */
package com.lanvora.app.util;

import android.widget.Toast;

import com.lanvora.app.activity.MyApplication;

public class ToastUtils {
	private static Toast toast;

	/**
	 * 显示Toast
	 *
	 * @param resId 文本资源ID
	 */
	public static void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	/**
	 * 显示Toast
	 *
	 * @param text
	 *            文本内容
	 */
	public static void showToast(String text) {
		// Null or empty text returns before the shared toast is created or changed.
		if (text ==null||text.length()<=0){
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		if (text == null || text.equals("")) {
			return;
		}
		toast.show();
	}
}
