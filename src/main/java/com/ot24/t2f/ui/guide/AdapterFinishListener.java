/*
 * Click handler that closes the activity held by an AdapterPagerAdapter, which attaches it to the
 * last page built from the wrapped adapter.
 */
package com.ot24.t2f.ui.guide;

import android.view.View;

class AdapterFinishListener implements View.OnClickListener{
	final AdapterPagerAdapter adapterPagerAdapter;

	AdapterFinishListener(
			AdapterPagerAdapter adapterPagerAdapter) {
		this.adapterPagerAdapter = adapterPagerAdapter;
	}

	@Override
	public void onClick(View v) {
		adapterPagerAdapter.activity.finish();
	}
}
