/*
 * A full-screen input dialog that shows itself on construction, and whose OK button is enabled
 * only while the text field holds at least one character. Cancel dismisses it. OK has no action
 * here, so callers attach one through getOkButton and read the text through getInputView.
 */
package com.lanvora.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvora.app.R;

public class EditDialog extends Dialog {

	private Button cancelButton;
	private TextView titleView;
	private TextView contentView;
	private EditText inputView;
	private Button okButton;

	public EditDialog(Context context) {
		super(context,R.style.MyDialog);
		// Showing here runs onCreate, so the getters return the inflated views as soon as the
		// constructor returns.
		show();
	}

	public TextView getTitleView() {
		return titleView;
	}

	public Button getOkButton() {
		return okButton;
	}

	public EditText getInputView() {
		return inputView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_editor);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cancelButton = findViewById(R.id.dialog_cancelbtn);
		okButton = findViewById(R.id.dialog_okbtn);
		titleView = findViewById(R.id.tv_dialog_title);
		contentView = findViewById(R.id.tv_dialog_content);
		inputView = findViewById(R.id.et_dialog_text);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(inputView.getText().toString().length()>0){
					okButton.setEnabled(true);
				}else{
					okButton.setEnabled(false);
				}
			}
		});
	}

}
