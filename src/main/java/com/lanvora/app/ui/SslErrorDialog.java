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
				// A certificate that fails its check is never passed: confirm, too, cancels the load.
				if (handler != null) {
					handler.cancel();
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
		// Back or a tap outside cancels the load as well, so it does not hang.
		aBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (handler != null) {
					handler.cancel();
				}
			}
		});
		AlertDialog dialog = aBuilder.create();
		dialog.show();
	}
}
