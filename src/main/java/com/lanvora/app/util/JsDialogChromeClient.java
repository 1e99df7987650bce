package com.lanvora.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvora.app.R;

public class JsDialogChromeClient extends WebChromeClient {
	private Context context;

	public JsDialogChromeClient(Context context) {
		super();
		this.context = context;
	}

	private void showJsDialog(String message, String url, final JsResult result, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(url);
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		showJsDialog(message, url, result, context);
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
		showJsDialog(message, url, result, context);
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
		showJsDialog(message, url, result, context);
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String arg3, JsPromptResult result) {
		showJsDialog(message, url, result, context);
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
