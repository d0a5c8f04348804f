package com.ot24.t2f.ui.guide;

import android.content.Context;

/**
 * Entry point to the guide pages: opens WelcomeCNLandActivity on its own, so that settling on the
 * last page finishes only the guide, and hands a page listener to it.
 */
public class GuideManager {

	private static GuideManager instance;

	public static synchronized GuideManager getInstance() {
		if (instance == null) {
			instance = new GuideManager();
		}
		return instance;
	}

	public void showGuide(Context context, int[] imageIds, int selectId, int unselectId) {
		WelcomeCNLandActivity.start(context, imageIds, selectId, unselectId);
	}

	public void setPageListener(WelcomeCNLandActivity.GuideListener l) {
		WelcomeCNLandActivity.setGuideListener(l);
	}
}
