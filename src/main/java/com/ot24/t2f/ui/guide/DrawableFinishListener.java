/*
 * Click handler that closes the activity held by a DrawablePagerAdapter, which attaches it to the
 * page showing the last image.
 */
package com.ot24.t2f.ui.guide;

import android.view.View;

class DrawableFinishListener implements View.OnClickListener{
	
	final DrawablePagerAdapter drawablePagerAdapter;

	DrawableFinishListener(
			DrawablePagerAdapter drawablePagerAdapter) {
		this.drawablePagerAdapter = drawablePagerAdapter;
	}

	@Override
	public void onClick(View v) {
		drawablePagerAdapter.activity.finish();
	}
}
