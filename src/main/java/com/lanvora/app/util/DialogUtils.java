package com.lanvora.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvora.app.R;

/**
 * 对话框工具类
 */
public class DialogUtils {
	/**
	 * 显示警告窗
	 *
	 * @param ctx      上下文
	 * @param msg      警告内容
	 * @param okTV     确认按钮文字
	 * @param okListener 确认按钮事件
	 * @param cancelTV 取消按钮文字
	 * @param cancelOnclick 取消按钮事件
	 */
	public static AlertDialog showDialog(Context ctx, CharSequence msg, String okTV, DialogInterface.OnClickListener okListener, String cancelTV,
			DialogInterface.OnClickListener cancelOnclick) {

		return showDialog(ctx, ctx.getString(R.string.app_name), msg, okTV, okListener, cancelTV, cancelOnclick);
	}
	/**
	 * 显示警告窗
	 *
	 * @param ctx      上下文
	 * @param title    标题
	 * @param msg      警告内容
	 * @param okTV     确认按钮文字
	 * @param okListener 确认按钮事件
	 * @param cancelTV 取消按钮文字
	 * @param cancelOnclick 取消按钮事件
	 */
	public static AlertDialog showDialog(Context ctx, String title, CharSequence msg, String okTV,
										 DialogInterface.OnClickListener okListener, String cancelTV, DialogInterface.OnClickListener cancelOnclick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		if (okTV != null && okListener != null) {

			builder.setPositiveButton(okTV, okListener);

		} else if (okTV != null) {
			builder.setPositiveButton(okTV, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		} else if (okListener != null) {
			builder.setPositiveButton(R.string.confirm, okListener);
		} else {
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
		if (cancelTV != null && cancelOnclick != null) {
			builder.setNegativeButton(cancelTV, cancelOnclick);
		} else if (cancelTV != null) {
			builder.setNegativeButton(cancelTV, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
		return builder.create();
	}
}
