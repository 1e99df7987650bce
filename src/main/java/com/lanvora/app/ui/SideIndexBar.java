/*
 * Draws a column of index letters and turns touches into letter picks. setLetters fixes the rows,
 * onDraw splits the height evenly among them, and onTouchEvent maps the touch's y to the same
 * rows. touchedIndex remembers the last reported row, so sliding within that row fires nothing,
 * and it is reset when the gesture ends.
 */
package com.lanvora.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvora.app.util.UiUtil;

/**
 * Vertical bar drawing one letter per character of setLetters, top to bottom in equal rows.
 * Touching or sliding onto a letter reports it and its index once per change.
 */
public class SideIndexBar extends View {

	private String letters = "";
	private int touchedIndex = -1;
	private OnLetterChangedListener onLetterChangedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF666666);
		paint.setTextSize(UiUtil.dpToPx(context, 12));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLetters(String letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
		this.onLetterChangedListener = onLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length() == 0) {
			return;
		}
		// For example, 26 letters on a 520 px bar give 20 px rows.
		float rowHeight = getHeight() / (float) letters.length();
		// Baseline that centres the text vertically in its row.
		float offset = rowHeight / 2 - (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < letters.length(); i++) {
			canvas.drawText(String.valueOf(letters.charAt(i)), getWidth() / 2f, rowHeight * i + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// This uses the same split as onDraw: y 250 on a 520 px bar with 26 letters gives
				// 250/520*26 = 12.5, truncated to row 12.
				int index = (int) (event.getY() / getHeight() * letters.length());
				// An index outside 0..length-1, as from y past the bottom or an empty letter
				// string, is skipped.
				if (index >= 0 && index < letters.length() && index != touchedIndex) {
					touchedIndex = index;
					if (onLetterChangedListener != null) {
						onLetterChangedListener.onLetterChanged(String.valueOf(letters.charAt(index)), index);
					}
				}
				break;
			default:
				// UP or CANCEL clears the row, so the next touch reports a letter even if it is
				// the same one.
				touchedIndex = -1;
				break;
		}
		// Returning true keeps the following MOVE events coming to this view.
		return true;
	}

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter, int index);
	}
}
