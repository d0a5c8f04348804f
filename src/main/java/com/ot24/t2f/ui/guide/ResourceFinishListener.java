/*
 * Click handler that closes the activity held by a ResourcePagerAdapter, which attaches it to the
 * page built from the last layout.
 */
package com.ot24.t2f.ui.guide;

import android.view.View;

class ResourceFinishListener implements View.OnClickListener{
	final ResourcePagerAdapter resourcePagerAdapter;

	ResourceFinishListener(
			ResourcePagerAdapter resourcePagerAdapter) {
		this.resourcePagerAdapter = resourcePagerAdapter;
	}

	@Override
	public void onClick(View v) {
		resourcePagerAdapter.activity.finish();
	}
}
