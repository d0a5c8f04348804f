/*
 * Holds ReleaseCallback, which WelcomeCNLandActivity calls from onDestroy when one is set.
 */
package com.ot24.t2f.ui.guide;

public interface GuideCallbacks {
	public interface ReleaseCallback {
		void release();
	}
}
