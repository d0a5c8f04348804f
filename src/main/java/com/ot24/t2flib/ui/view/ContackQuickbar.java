/*
 * Draws an alphabet index bar beside a contacts ListView and jumps the list to the touched letter.
 * After init supplies a letter-to-row map and the list, onDraw spreads the letters evenly down the
 * view's height and marks currentIndex with a rounded box. Touches map their Y position to a
 * letter, highlight it and post a ScrollRunnable that selects that letter's row. scrollToPosition
 * lets the list move the highlight to match its first visible row. Until init runs, drawing and
 * touch handling fall through to the default View behavior.
 */
package com.ot24.t2flib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2flib.ui.main.ContactsListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ot24.et.utils.ArrayUtils;
import net.ot24.et.utils.DensityUtils;
import net.ot24.et.utils.StringUtils;

public class ContackQuickbar extends View implements View.OnClickListener {

	/**
	 * Shared by every instance; init sets its text size, and onDraw switches its color for each
	 * letter.
	 */
	static Paint paint = new Paint();

	TextView titleView;

	static {
		paint.setColor(Color.parseColor("#585858"));
		paint.setLinearText(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setAntiAlias(true);
	
	}

	ListView listView;

	List<TextView> letterViews;

	/**
	 * 28 entries, and the slot math in onDraw and dispatchTouchEvent counts all of them; the
	 * trailing empty entry is never drawn, so a touch in the bottom slot highlights nothing
	 * visible.
	 */
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z", "" };

	int currentIndex = 0;

	int letterPadding = 0;

	boolean initialized = false;

	Map<String, Integer> letterIndexMap;

	Handler handler;

	ScrollRunnable scroller;

	public ContackQuickbar(Context context) {
		super(context);
	}

	public ContackQuickbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContackQuickbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before the bar reacts, since the initialized flag gates both drawing and
	 * touch handling.
	 */
	public void init(Activity activity, Map<String, Integer> letterIndexMap,
			ListView listView) {
		this.letterViews = new ArrayList<TextView>();
		this.handler = new Handler();
		this.letterIndexMap = letterIndexMap;
		this.listView = listView;
		this.scroller = new ScrollRunnable(this.listView);
		this.initialized = true;
		paint.setTextSize(DensityUtils.dpToPx(activity, 13.0f));
		this.letterPadding = DensityUtils.dpToPx(activity, 5.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (initialized) {
			// The pressed state is set by dispatchTouchEvent on down and cleared on up, darkening
			// the bar while a finger is on it.
			if (isPressed()) {
				canvas.drawColor(Color.parseColor("#40000000"));
			}
			if (ArrayUtils.isEmpty(letters)) {
				return;
			}
			float letterSpace = getHeight();
			float x, y;
			// Each letter gets 2 * halfSlotHeight = height / 28 of space; at height 560, letter i
			// has its baseline at (i+1)*20 px plus 6dp.
			float halfSlotHeight = letterSpace / (letters.length * 2);

			for (int i = 0; i < letters.length - 1; i++) {
				String letter = letters[i];
				if (StringUtils.isNotEmpty(letter)) {
					x = ((getWidth() / 2.0f) - paint.measureText(letter) / 2);
					y = ((i + 1) * 2 * halfSlotHeight)
							+ DensityUtils.dpToPx(getContext(), 6.0f);
					if (currentIndex == i) {
						/* 圆角时候用下面代码 */
						paint.setColor(Color.parseColor("#67A8DB"));
						// The box runs from one text size above the baseline to 3dp below it,
						// inset by letterPadding on both sides.
						RectF oval = new RectF(letterPadding, y
								- paint.getTextSize(), getWidth()
								- letterPadding, y
								+ DensityUtils.dpToPx(getContext(), 3.0f));

						int px = DensityUtils.dpToPx(getContext(), 3.0f);
						canvas.drawRoundRect(oval, px, px, paint);
						// Text over the box is white, and every other letter is reset to gray on
						// each pass.
						paint.setColor(Color.parseColor("#ffffff"));
					}else{
						paint.setColor(Color.parseColor("#585858"));
					}
					canvas.drawText(letters[i], x, y, paint);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (initialized && !ArrayUtils.isEmpty(letters)) {

			// Maps the touch to a slot: at height 560, y = 100 gives 100 / 560 * 28 = 5, which is
			// "E"; a drag above the view gives a negative index and one below gives 28 or more,
			// and both are rejected.
			int i = (int) (event.getY() / getHeight() * letters.length);
			if (i < letters.length && i >= 0) {
				String letter = letters[i];
				// Every in-range slot is highlighted, but the jump happens only when the letter
				// has a row and either the list's first visible row is below
				// ContactsListActivity.loadcount or the letter's row is; with loadcount 50, first
				// visible row 60 and a letter at row 70, nothing scrolls.
				this.highlightLetter(letter);
				//如果当前显示为最底一页则点击字母不响应
				if( letterIndexMap.get(letter)!=null
						&& ( scroller.listView.getFirstVisiblePosition() < ContactsListActivity.loadcount
						|| ContactsListActivity.loadcount > letterIndexMap.get(letter) ) ){
					if (this.letterIndexMap.get(letter) != null) {
						scroller.setPosition(letterIndexMap.get(letter));
					}
					// Posting runs the selection on a later pass of the handler's looper instead
					// of inside touch dispatch.
					handler.post(scroller);
				}
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				break;
			}
			// Every event is consumed once initialized, so move events keep re-evaluating the
			// letter while the finger drags.
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	public void scrollToPosition(int firstVisiblePosition) {
		String letter = findLetter(letterIndexMap, firstVisiblePosition);
		if (StringUtils.isNotEmpty(letter)) {
			highlightLetter(letter);
		}
	}

	/**
	 * Returns the letter with the largest row that is not past firstVisiblePosition: with {A:0,
	 * B:5, C:12} and row 8 the result is B. If no row qualifies it returns "?", which matches no
	 * entry in letters. On equal rows, the key iterated later wins.
	 */
	public String findLetter(Map<String, Integer> letterIndexMap,
			int firstVisiblePosition) {
		String result = "?";
		int firstLetterIndex = 0;

		for (String letter : letterIndexMap.keySet()) {
			Integer letterPos = letterIndexMap.get(letter);

			if (letterPos <= firstVisiblePosition
					&& letterPos >= firstLetterIndex) {
				firstLetterIndex = letterPos;
				result = letter;
			}
		}

		return result;
	}

	/**
	 * change letter to current
	 * 
	 * @param currentChar
	 */
	void highlightLetter(String currentChar) {
		// Linear scan; the view is redrawn only when a matching entry is found.
		for (int j = 0; j < letters.length; j++) {
			String keyChar = letters[j];
			if (keyChar != null) {
				if (keyChar.equals(currentChar)) {
					currentIndex = j;
					invalidate();
				}
			}
		}
	}

	/**
	 * Holds the target row between setPosition and run, and selects that row flush with the list's
	 * top edge.
	 */
	static class ScrollRunnable implements Runnable {
		final ListView listView;
		int position;

		public ScrollRunnable(ListView listView) {
			this.listView = listView;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			int headerCount = this.listView.getHeaderViewsCount();
			if (headerCount > 0) {
				// Map rows are shifted by the header count, except row 0, which selects the very
				// top including the headers; with one header, row 7 becomes list row 8.
				if (position == 0) {
					this.listView.setSelectionFromTop(position, 0);
				} else {
					this.listView.setSelectionFromTop(position
							+ this.listView.getHeaderViewsCount(), 0);
				}
			} else {
				this.listView.setSelectionFromTop(position, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (titleView.getText() == null) {

		} else {

		}
	}
}
