package com.ot24.t2flib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.ot24.et.utils.AppLog;

/**
 * A LinearLayout that reports whether the soft keyboard appeared or went away, judged only from
 * how its height spec changes between measure passes. It keeps the first and largest spec seen and
 * the previous one, and calls the listener when a shrink or growth crosses a third of the
 * threshold.
 */
public class SoftInputChangeLinearLayout extends LinearLayout {
	
	Context context;
	public SoftInputChangeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SoftInputChangeLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 获取最大高度
	 */
	int maxHeight=-1,lastHeight = -1;
	
	public static enum Visibility{
		show,hide
	}
	
	/**
	 * 回调
	 */
	public static interface VisibilityListener{
		void onVisibilityChanged(Visibility visibility);
	}
	
	/**
	 * 高度变化触发差
	 */
	int threshold;
	
	VisibilityListener listener;
	
	public void setVisibilityListener(int threshold,VisibilityListener listener){
		this.listener = listener;
		this.threshold = threshold;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = maxHeight;
		int min = heightMeasureSpec;
		
		/* 软键盘收缩变化差 */
		int heightDrop = max - min;
		AppLog.log(heightDrop,threshold);
		
		// Nothing is reported on the first pass, because there is no previous spec to compare
		// with.
		if( lastHeight==-1 ){
			maxHeight = heightMeasureSpec;
		}else{
			Visibility visibility = null;
			// With threshold 240 the limit is 80: a maximum of 900 and a spec going from 900 to
			// 600 gives a drop of 300, which is more than 80, so show is reported; returning to
			// 900 gives a drop of 0 and a rising spec, so hide is reported.
			if ( ( lastHeight > heightMeasureSpec && heightMeasureSpec < maxHeight )
					&& (heightDrop > ( threshold / 3 ) ) ) {
				/* show */
				visibility= Visibility.show;
			} else if (lastHeight < heightMeasureSpec && heightDrop <= (threshold) / 3 ) {
				/* hide */
				visibility= Visibility.hide;
			}
			if(visibility!=null){
				// maxHeight only grows, and only when a change was reported.
				maxHeight = maxHeight > lastHeight ? maxHeight : lastHeight;
			}
			if( visibility!=null && listener != null ){
				listener.onVisibilityChanged(visibility);
			}
		}
		// The previous spec is stored before the normal measure so the next pass can compare
		// against it.
		lastHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
