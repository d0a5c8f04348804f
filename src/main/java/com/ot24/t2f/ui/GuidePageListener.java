/*
 * Guide-page listener for WelcomeCNLandActivity whose selection, scroll and scroll-state callbacks
 * are all empty, so paging through the guide triggers nothing here.
 */
package com.ot24.t2f.ui;

import com.ot24.t2f.ui.guide.WelcomeCNLandActivity;

class GuidePageListener implements WelcomeCNLandActivity.GuideListener {

    final MainActivity activity;

    GuidePageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
