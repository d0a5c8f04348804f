/*
 * Wraps a BaseAdapter as pages for a ViewPager and adds one extra transparent page after its
 * items. instantiateItem builds each page through createItemView, adds it to the container and
 * returns the view itself as the page key, which is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View. The last item page also gets an AdapterFinishListener,
 * so tapping it closes the activity that was passed in.
 */
package com.ot24.t2f.ui.guide;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AdapterPagerAdapter extends PagerAdapter{
	
	BaseAdapter adapter; 
	Activity activity;
	
	public AdapterPagerAdapter(Activity activity, BaseAdapter adapter) {
		this.adapter = adapter;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// The extra page is counted here; for example, an adapter with 3 items gives 4 pages, at
		// indexes 0 to 3.
		return adapter.getCount() + 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Matches the objects returned by instantiateItem, which are the page views themselves.
		return arg0 == arg1;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int pos, Object object) {
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		View view = createItemView(pos);
		container.addView(view);
		return view;
	}
	
	private View createItemView(int position){
	
		View view = null;
		// One transparent page after the last item
		if (adapter.getCount() == position){
			TextView emptyView = new TextView(activity);
			view = emptyView;
			emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			emptyView.setBackgroundColor(Color.TRANSPARENT);
		}else{
			// Each call asks the adapter for a new view, with no view to reuse and no parent.
			view = adapter.getView(position, null, null);
			
			// With 3 items this is position 2, the last page that still shows an item.
			if (position == adapter.getCount() - 1){
				view.setOnClickListener(new AdapterFinishListener(this));
			}
		}
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int pos, Object arg2) {
		// Removes the view that instantiateItem added, using the key it returned.
		container.removeView((View)arg2);
	}
}
