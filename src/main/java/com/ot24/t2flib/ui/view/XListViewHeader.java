/*
 * Provides the pull-to-refresh header that XListView stretches and shrinks. The inflated container
 * starts at zero height and sits at the layout's bottom, so setHeaderHeight reveals it as the user
 * drags. setState tracks normal (0), ready (1) and refreshing (2), skips repeats and updates the
 * hint text and progress bar. getVisibleHeight reports the container's laid-out height, and
 * XListView feeds that back into its drag and scroll-back math.
 */
package com.ot24.t2flib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ot24.t2flib.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout container;

	private ProgressBar progressBar;
	private TextView hintView;
	private Animation rotateUp, rotateDown;

	/**
	 * Duration in milliseconds for both rotations.
	 */
	private final int animDuration = 180;

	// 0: normal, 1: ready, 2: refreshing
	private int state = 0;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		// Inflated with no root, so its size comes from the zero-height params passed to addView.
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, lp);
		// Bottom gravity anchors the container to this layout's bottom edge as its height changes.
		setGravity(Gravity.BOTTOM);

		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Rotates about its own center from 0 to -180 degrees; fillAfter keeps the final angle
		// after the animation ends.
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(animDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(animDuration);
		rotateDown.setFillAfter(true);
	}

	public void setState(int state) {
		// XListView calls this on every drag step, so repeats return here without touching the
		// views.
		if (state == this.state)
			return;

		if (state == 2) { // 显示进度
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}

		switch (state) {
		case 0:
			if (this.state == 1) {
			}
			if (this.state == 2) {
			}
			hintView.setText("\u5237\u65b0");
			break;
		case 1:
			if (this.state != 1) {
				hintView.setText("\u5237\u65b0");
			}
			break;
		case 2:
			hintView.setText("\u5237\u65b0");
			break;
		default:
		}

		// Stored last so the switch above can still compare against the previous state.
		this.state = state;
	}

	public void setHeaderHeight(int height) {
		 // A drag upward or the scroller can produce a negative height, for example 40 plus a
		 // delta of -60, which is clamped to 0.
		 if (height < 0){
			height = 0;
		 }

		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// This is the height from the last layout pass, so it trails setHeaderHeight until the
		// next layout.
		return container.getHeight();
	}
}
