package com.lanvora.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslErrorDialog {
	public SslErrorDialog(Context context, final SslErrorHandler handler) {
		
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
		aBuilder.setMessage("是否通过证书验证?");
		aBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					handler.proceed();
				}
			}
		});
		aBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					handler.cancel();
				}
			}
		});
		AlertDialog dialog = aBuilder.create();
		dialog.show();
	}
}
