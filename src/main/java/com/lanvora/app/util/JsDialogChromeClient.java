/*
 * Replaces the WebView's default JavaScript alert, confirm, prompt and before-unload dialogs with
 * native AlertDialogs. All four callbacks route to showJsDialog, which answers the page's JsResult
 * from the buttons or from a dismissal. Each callback returns true, so the WebView waits for that
 * answer instead of showing its own dialog. Page progress reaching 100 also makes the WebView
 * visible.
 */
package com.lanvora.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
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

	/**
	 * The page script waits until result is confirmed or cancelled, so each way out of the dialog
	 * built here answers it.
	 */
	private void showJsDialog(String message, String url, String defaultValue, final JsResult result, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(url);
		// A prompt gets a field holding its default value, and OK answers with the typed text.
		final EditText input = result instanceof JsPromptResult ? new EditText(context) : null;
		if (input != null) {
			input.setText(defaultValue);
			builder.setView(input);
		}
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (input != null) {
					((JsPromptResult) result).confirm(input.getText().toString());
				} else {
					// Alert, confirm and before-unload are answered without a value; for
					// before-unload, OK lets the page be left.
					result.confirm();
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		// Back or a tap outside answers as cancel, so the page's script does not stay blocked.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		showJsDialog(message, url, null, result, context);
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
		showJsDialog(message, url, null, result, context);
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
		showJsDialog(message, url, null, result, context);
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
		showJsDialog(message, url, defaultValue, result, context);
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			// A load that never reports 100 leaves the view's visibility as it was.
			view.setVisibility(View.VISIBLE);
		}
	}
}
