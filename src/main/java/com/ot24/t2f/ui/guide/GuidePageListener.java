/*
 * Follows page changes in WelcomeCNLandActivity's pager. It forwards each event to the static
 * GuideListener when one is set, then updates the activity's indicators. While the last real page
 * scrolls toward the trailing transparent page, the indicator row moves with it, and once the
 * scroll settles on the transparent page the activity is finished.
 */
package com.ot24.t2f.ui.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

class GuidePageListener implements ViewPager.OnPageChangeListener {

	final WelcomeCNLandActivity activity;

	GuidePageListener(WelcomeCNLandActivity activity) {
		this.activity = activity;

	}

	/**
	 * Page index from the latest onPageScrolled call; it is read when scrolling settles.
	 */
	int lastPage;

	@Override
	public void onPageSelected(int index) {
		if (WelcomeCNLandActivity.listener != null) {
			WelcomeCNLandActivity.listener.onPageSelected(index);
		}
		activity.setCurrentPage(index);
	}

	@Override
	public void onPageScrolled(int pageIndex, float arg1, int offset) {
		if (WelcomeCNLandActivity.listener != null) {
			WelcomeCNLandActivity.listener.onPageScrolled(pageIndex, arg1, offset);
		}
		// onPageScrolled reports the page at the left edge, so this equals pageCount only once the
		// transparent page fully fills the pager.
		lastPage = pageIndex;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.indicatorLayout.getLayoutParams();

		// Slide the indicators out together with the last page
		if (pageIndex == activity.pageCount - 1) {
			// The offset is how far in pixels the last real page has moved out. For example, with
			// 3 images (pageCount 3) and page 2 moved 200px, the margins become -200 left and 200
			// right, so the row shifts left by the same 200px.
			lp.setMargins(-offset, 0, offset, 0);
		} else {
			lp.setMargins(0, 0, 0, 0);
		}
		// The transparent page has no indicator, so the row is hidden once it is reached.
		if (pageIndex == activity.pageCount) {
			activity.indicatorLayout.setVisibility(View.GONE);
		}
		activity.indicatorLayout.requestLayout();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (WelcomeCNLandActivity.listener != null) {
			WelcomeCNLandActivity.listener.onPageScrollStateChanged(state);
		}
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Waits for the idle state, so the activity is not finished partway through a swipe.
			finishIfLastPage(lastPage);
		}
	}

	/**
	 * Finishes the activity only when pageIndex is the transparent page; with 3 images that means
	 * index 3.
	 */
	public void finishIfLastPage(int pageIndex) {
		if (pageIndex == activity.pageCount) {
			activity.activity.finish();
		}
	}
}
