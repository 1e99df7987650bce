/*
 * A full-screen confirm dialog with a title, a text, OK and cancel buttons and a divider, shown as
 * soon as it is built. Cancel dismisses it by default. The back key clicks cancel, so whatever
 * listener a caller sets on cancel also runs on back.
 */
package com.lanvora.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.lanvora.app.R;

public class NormalDialog extends Dialog {

	public Button cancelButton, okButton;
	private TextView contentView;

	private TextView titleView;
	private View dividerView;

	public NormalDialog(Context context) {
		super(context, R.style.MyDialog);
		this.setCanceledOnTouchOutside(false);
		// Any exception from show() is dropped; onCreate then has not run, so the view fields stay
		// null.
		try {
			show();
		} catch (Exception e) {
		}
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Needs onCreate to have run, since contentView is only assigned there.
	 */
	public void setContent(String content) {
		contentView.setText(content);
	}

	public TextView getContentView() {
		return contentView;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public View getDividerView() {
		return dividerView;
	}

	@Override
	public void onBackPressed() {
		cancelButton.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_normal);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		cancelButton = findViewById(R.id.dialog_cancelbtn);
		okButton = findViewById(R.id.dialog_okbtn);
		titleView = findViewById(R.id.tv_dialog_title);
		contentView = findViewById(R.id.tv_dialog_content);
		dividerView = findViewById(R.id.line_divider);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
	
}
