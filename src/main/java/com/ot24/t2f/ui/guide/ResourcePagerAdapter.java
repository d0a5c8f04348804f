/*
 * Turns an array of layout resource ids into ViewPager pages by inflating one layout per page,
 * then adds one transparent TextView page after them. instantiateItem builds a page through
 * createItemView, adds it to the container and returns the view as the page key, which
 * isViewFromObject matches by identity and destroyItem removes. The last inflated page finishes
 * the activity when tapped.
 */
package com.ot24.t2f.ui.guide;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class ResourcePagerAdapter extends PagerAdapter{
	
	private int[] resourceIds = null;
	Activity activity;
	
	public ResourcePagerAdapter(Activity activity, int[] resourceIds) {
		this.resourceIds = resourceIds;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// The extra transparent page is counted here, so 2 layouts give 3 pages.
		return resourceIds.length + 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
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
		// One transparent page after the last layout
		if (resourceIds.length == position){
			TextView emptyView = new TextView(activity);
			view = emptyView;
			emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			emptyView.setBackgroundColor(Color.TRANSPARENT);
		}else{
			// The layout is inflated with no parent, so the container that instantiateItem passes
			// it to becomes its parent.
			view = LayoutInflater.from(activity).inflate(resourceIds[position], null);
			
			// With 2 layouts this matches position 1, the last page built from a layout.
			if (position == resourceIds.length - 1){
				view.setOnClickListener(new ResourceFinishListener(this));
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
