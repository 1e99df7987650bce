/*
 * A button that counts down after start(). On each tick it disables itself and shows the remaining
 * time in whole intervals. When the timer finishes, it re-enables itself and shows the idle text.
 * cancel() only stops the timer and leaves the text and enabled state as they are. reset() also
 * restores the first label and enables the button, and detaching from the window cancels the
 * timer.
 */
package com.lanvora.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvora.app.R;
import com.lanvora.app.util.UiUtil;

@SuppressLint("AppCompatCustomView")
public class TimerButton extends MyButton {

	private int millisInFuture;
	private int countDownInterval;
	private String idleText;
	private String originalText;

	private int backgroundResId;
	private int textColorResId;
	
	CountdownTimer timer;

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimerButton);

		// The defaults are a 60000 ms countdown ticking every 1000 ms.
		millisInFuture = a.getInteger(R.styleable.TimerButton_millisInFuture, 60000);
		countDownInterval = a.getInteger(R.styleable.TimerButton_countDownInterval, 1000);
		idleText = a.getString(R.styleable.TimerButton_idleText);

		backgroundResId = a.getResourceId(R.styleable.TimerButton_timerBackground, R.drawable.timer_bg);
		textColorResId = a.getResourceId(R.styleable.TimerButton_timerTextColor, R.drawable.timer_text);

		// If no idle text is given, the same default string as the label fallback is used, so by
		// default the button shows the same text before and after a countdown.
		if (idleText == null) {
			idleText = "获取验证码";
		}

		// The label from XML is kept so that reset can restore it, even when it differs from the
		// idle text.
		originalText = getText().toString().trim();
		if (TextUtils.isEmpty(originalText)) {
			originalText = "获取验证码";
		}
		setText(originalText);
		
		setLines(1);
		setMinHeight(0);
		setMinWidth(UiUtil.dpToPx(getContext(), 80));
		setTextColor(getResources().getColorStateList(textColorResId));
		setBackgroundResource(backgroundResId);
		setTypeface(FontManager.getMediumTypeface());
		
		a.recycle();
	}
	
	public void start() {
		// Cancelling the previous timer first keeps two countdowns from both writing to the
		// button.
		if (timer != null) {
			timer.cancel();
		}

		timer = new CountdownTimer(millisInFuture, countDownInterval);
		timer.start();
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * The countdown ends with the view, so it no longer holds the screen.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancel();
	}

	/**
	 * Unlike cancel, this also restores the first label and re-enables the button.
	 */
	public void reset() {
		setText(originalText);
		setEnabled(true);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 倒计时辅助类
	 */
	public class CountdownTimer extends CountDownTimer {

		private long interval;

		public CountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The interval is kept so that onTick can turn the remaining milliseconds into a
			// count.
			interval = countDownInterval;
		}

		@Override
		public void onFinish() {
			setText(idleText);
			setEnabled(true);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onTick(long millisUntilFinished) {
			setEnabled(false);
			// Integer division rounds down. For example, 59400 ms left with a 1000 ms interval
			// shows 59.
			setText("发送中(" + millisUntilFinished / interval + "s)");
		}

	}
}
