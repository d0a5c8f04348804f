/*
 * Shows a full-screen guide as a ViewPager with a row of indicator icons, one per real page.
 * onCreate reads the ids from the Intent that start builds, and createView inflates the layout and
 * calls setupPages. setupPages picks a pager adapter by the static mode, sets pageCount to the
 * real page count, and adds one unselected ImageView per page. GuidePageListener then calls
 * setCurrentPage and finishes the activity once the trailing transparent page is reached. The
 * static listener and release callback are shared by all instances.
 */
package com.ot24.t2f.ui.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ot24.t2f.R;
import com.ot24.t2f.ui.guide.GuideCallbacks.ReleaseCallback;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.DensityUtils;

public class WelcomeCNLandActivity extends BaseActivity {
	Activity activity = null;
	/**
	 * Each instance holds its own pager.
	 */
	private ViewPager viewPager;
	LinearLayout indicatorLayout;
	private PagerAdapter pagerAdapter;

	private int[] imageIds = null;
	
	/**
	 * Both icon ids default to -1 when the Intent does not carry them.
	 */
	private int selectedImage = -1;
	private int unselectedImage = -1;
	/**
	 * Size in dp of each indicator; it is converted to pixels for every icon.
	 */
	private static int imageSize = 35;
	
	/**
	 * Used only when mode is neither 0 nor 1.
	 */
	private static BaseAdapter adapter;
	
	/**
	 * Mode 0 picks DrawablePagerAdapter, mode 1 picks ResourcePagerAdapter, and any other value
	 * wraps the static adapter.
	 */
	private static int mode = 0;
	
	/**
	 * Static, so one listener receives page events from every instance.
	 */
	static GuideListener listener;
	
	/**
	 * Number of real pages, not counting the transparent one; it is also the number of indicators.
	 */
	int pageCount;

	private static ReleaseCallback releaseCallback = null;
	
	int currentPage = 0;
	/**
	 * Selects indicator index and unselects the old one; for example, moving from 1 to 2 sets
	 * child 2 to selectedImage and child 1 to unselectedImage.
	 */
	void setCurrentPage(int index){
		// The trailing transparent page has no indicator
		if(index != pageCount){
			((ImageView)indicatorLayout.getChildAt(index)).setImageResource(selectedImage);
			// When index equals currentPage, as on the first call from setupPages, the same child
			// would otherwise be reset to unselected.
			if(currentPage != index){
				((ImageView)indicatorLayout.getChildAt(currentPage)).setImageResource(unselectedImage);
			}
			currentPage = index;
		}
	}
	
	/**
	 * The extra keys written here are the ones readIntent reads back.
	 */
	public static void start(Context context, int[] imageIds, int selectId, int unselectId) {
		Intent intent = new Intent(context, WelcomeCNLandActivity.class);
		intent.putExtra("Guide_Image_list", imageIds);
		intent.putExtra("Guide_Image_Select", selectId);
		intent.putExtra("Guide_Image_Unselect", unselectId);
		context.startActivity(intent);
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		// Null when the Intent has no image list; createPagerAdapter then uses an empty array.
		imageIds = intent.getIntArrayExtra("Guide_Image_list");		
		selectedImage = intent.getIntExtra("Guide_Image_Select", -1);
		unselectedImage =  intent.getIntExtra("Guide_Image_Unselect", -1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		// Passes the fields just read, and createView stores them back into the same fields.
		View view = createView(this, imageIds, selectedImage, unselectedImage);
		setContentView(view);
	}

	/**
	 * Must run before the pager can show anything, since it sets viewPager, indicatorLayout and
	 * this.activity, which the adapters and setupPages use.
	 */
	public View createView(Activity activity, int[] imageIds, int selectedImage, int unselectedImage) {
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.activity_welcome_cn_land, null);
		viewPager = (ViewPager) layout.findViewById(R.id.welcome_cn_land_viewpager);
		indicatorLayout = (LinearLayout) layout.findViewById(R.id.welcome_cn_land_LinearLayout);
		
		this.imageIds = imageIds;
		this.selectedImage = selectedImage;
		this.unselectedImage = unselectedImage;
		
		setupPages();
		return layout;
	}

	private PagerAdapter createPagerAdapter(Activity activity,int[] imageIds) {
		// A missing list becomes zero images, which gives one transparent page and pageCount 0.
		imageIds = imageIds == null ? new int[0] : imageIds;
    	if (mode == 1){
    		return new ResourcePagerAdapter(this.activity,imageIds);
    	}else if (mode == 0) {
    		return new DrawablePagerAdapter(this.activity,imageIds);
    	}else{ 
    		// The static adapter is used as given; imageIds plays no part in this mode.
    		return new AdapterPagerAdapter(activity, adapter);
    	}
	}

	private void setupPages() {
		pagerAdapter = createPagerAdapter(activity, imageIds);
		// Subtracts the transparent page; for example, 3 images give an adapter count of 4 and
		// pageCount 3.
		pageCount = pagerAdapter.getCount() - 1;
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageListener(this));
		
		// Adds one indicator per real page, all starting unselected.
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(this.unselectedImage);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			
			int size = DensityUtils.dpToPx(activity, imageSize);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			indicatorLayout.addView(imageView);
		}
		// With pageCount 0 this call changes nothing, because index 0 equals pageCount.
		setCurrentPage(0);
	}
	
	@Override
	protected void onPause() {
		// Set before super.onPause, so the custom animations apply when this activity leaves the
		// screen.
		applyTransition();
		super.onPause();
	}
		
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void applyTransition(){
		// overridePendingTransition needs API level 5 (Eclair) or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.anim_up, R.anim.anim_left);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Calls release when this activity is destroyed, if a callback has been set.
		if (releaseCallback != null) {
			releaseCallback.release();
		}
		super.onDestroy();
	}
	
	public static interface GuideListener{
		void onPageScrolled(int position, float positionOffset,int positionOffsetPixels);
		void onPageSelected(int position);
		void onPageScrollStateChanged(int state);
	}
		
	public static void setGuideListener(GuideListener l){
		listener = l;
	}
}
