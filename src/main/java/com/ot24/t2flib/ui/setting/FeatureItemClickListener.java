/*
 * Forwards a tapped menu row to FeatureActivity.openPage, passing the row's label from the
 * adapter. Pages are therefore chosen by text rather than by index.
 */
package com.ot24.t2flib.ui.setting;

import android.view.View;
import android.widget.AdapterView;

class FeatureItemClickListener implements AdapterView.OnItemClickListener {

	final FeatureActivity activity;

	FeatureItemClickListener(FeatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		String title = parent.getAdapter().getItem(position).toString();
		activity.openPage(title);
	}
}
