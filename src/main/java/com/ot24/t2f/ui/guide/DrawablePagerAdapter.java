/*
 * Turns an array of drawable resource ids into ViewPager pages, one full-size TextView per id
 * whose background is the drawable, plus one transparent page after them. instantiateItem builds a
 * page through createItemView, adds it to the container and returns the view as the page key, and
 * destroyItem removes that same view. The last image page finishes the activity when tapped.
 */
package com.ot24.t2f.ui.guide;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class DrawablePagerAdapter extends PagerAdapter {
	
	private int[] resourceIds = null;
	Activity activity;
	
	public DrawablePagerAdapter(Activity activity, int[] imageIds) {
		this.resourceIds = imageIds;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// The extra transparent page is counted here, so 3 ids give 4 pages and an empty array
		// gives 1.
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
	
		// Every page, including the transparent one, is a TextView filling the pager.
		TextView view = new TextView(activity);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// One transparent page after the last image
		if (resourceIds.length == position){
			view.setBackgroundColor(Color.TRANSPARENT);
		}else{
			// Here position is always below resourceIds.length, so the index stays in range.
			view.setBackgroundResource(resourceIds[position]);
			
			// With 3 ids this matches position 2, the last page that shows an image.
			if (position == resourceIds.length - 1){
				view.setOnClickListener(new DrawableFinishListener(this));
			}
		}
		
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int pos, Object arg2) {
		container.removeView((View)arg2);
	}
}
