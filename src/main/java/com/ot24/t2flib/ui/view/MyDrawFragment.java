/*
 * A RelativeLayout that can refuse all touches and that guesses whether the soft keyboard appeared
 * or went away from changes in its measured height. Each onMeasure compares the new height spec
 * with the previous one and with the largest seen so far. It reports show or hide to the
 * registered listener once the change crosses a third of the threshold.
 */
package com.ot24.t2flib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import net.ot24.et.utils.AppLog;

public class MyDrawFragment extends RelativeLayout {

	Context context;

	public MyDrawFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyDrawFragment(Context context) {
		super(context);
		this.context = context;
	}

	boolean touchEnabled = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With touchEnabled off, the layout neither intercepts nor consumes events, so they go to
		// children and then bubble up to the parents.
		if (!touchEnabled)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled)
			return false;
		return super.onTouchEvent(event);
	}

	/**
	 * 获取最大高度
	 */
	int maxHeight = -1, lastHeight = -1;

	public static enum Visibility {
		show, hide
	}

	/**
	 * 回调
	 */
	public static interface VisibilityListener {
		void onVisibilityChanged(Visibility visibility);
	}

	/**
	 * 高度变化触发差
	 */
	int threshold;

	VisibilityListener listener;

	public void setVisibilityListener(int threshold, VisibilityListener listener) {
		this.listener = listener;
		this.threshold = threshold;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// heightDrop is taken against maxHeight before this pass updates it.
		int max = maxHeight;
		int min = heightMeasureSpec;

		/* 软键盘收缩变化差 */
		int heightDrop = max - min;
		AppLog.log(heightDrop, threshold);

		// The first pass only records the starting spec as the maximum.
		if (lastHeight == -1) {
			maxHeight = heightMeasureSpec;
		} else {
			Visibility visibility = null;
			// With threshold 300 the limit is 100: a maximum of 1000 and a spec falling from 1000
			// to 700 gives a drop of 300, so show is reported; growing back to 1000 gives a drop
			// of 0, so hide is reported.
			if ((lastHeight > heightMeasureSpec && heightMeasureSpec < maxHeight)
					&& (heightDrop > (threshold / 3))) {
				/* show */
				visibility = Visibility.show;
			} else if (lastHeight < heightMeasureSpec && heightDrop <= (threshold) / 3) {
				/* hide */
				visibility = Visibility.hide;
			}
			if (visibility != null) {
				// On any reported change, the maximum is raised to the previous spec if that was
				// larger.
				maxHeight = maxHeight > lastHeight ? maxHeight : lastHeight;
			}
			if (visibility != null && listener != null) {
				listener.onVisibilityChanged(visibility);
			}
		}
		lastHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
