/*
 * A progress dialog showing a message next to an image that starts rotating as soon as the dialog
 * is created.
 */
package com.lanvora.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.app.R;

/**
 * 通用请求进度显示
 *
 */
public class LoadingDialog extends Dialog {

	private String message;
	private TextView messageView;
	private Context context;
	private Animation rotateAnimation;
	private ImageView loadingImage;

	/**
	 * A tap outside does not close it.
	 */
	public LoadingDialog(Context context, String message) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_loading_dialog);

		loadingImage = findViewById(R.id.loading_image);
		messageView = findViewById(R.id.loading_message);
		// A null or empty message falls back to the built-in loading text.
		if(TextUtils.isEmpty(message)){
			message = "正在加载数据";
		}
		messageView.setText(message);
		rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.rotate);
		// The animation is loaded with the dialog's context, attached to the image and started at
		// once.
		loadingImage.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}
}
