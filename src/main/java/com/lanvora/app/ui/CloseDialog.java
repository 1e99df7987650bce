/*
 * A full-screen dialog with a title, a text and one button that dismisses it; callers fill the
 * title and text through the getters.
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

public class CloseDialog extends Dialog {

	
	
	private Button cancelButton;
	private TextView contentView;

	private TextView titleView;

	/**
	 * show() runs onCreate on the first show, so the views behind the getters exist once the
	 * constructor returns and callers need not call show themselves.
	 */
	public CloseDialog(Context context) {
		super(context,R.style.MyDialog);
		show();
		this.setCanceledOnTouchOutside(false);
	}

	public TextView getTitleView() {
		return titleView;
	}


	public TextView getContentView() {
		return contentView;
	}
	public Button getCancelButton() {
		return cancelButton;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_close);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		cancelButton = findViewById(R.id.dialog_cancelbtn);
		titleView = findViewById(R.id.tv_dialog_title);
		contentView = findViewById(R.id.tv_dialog_content);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
