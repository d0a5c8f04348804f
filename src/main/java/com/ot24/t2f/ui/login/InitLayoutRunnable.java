/*
 * Sizes the step progress bar once the registration layout has been measured. The bar width is a
 * third of the top step layout, one slot per step. Its height is the layout's measured height for
 * the "pt" locale and match-parent otherwise, and step1 is then shown.
 */
package com.ot24.t2f.ui.login;

import android.widget.FrameLayout;

import net.ot24.et.utils.DeviceInfo;

class InitLayoutRunnable implements Runnable{

	final RegisterForChinaActivity activity;
	
	 InitLayoutRunnable(RegisterForChinaActivity rca){
		activity = rca;
	}
	
	@Override
	public void run() {
		// Example: a layout 720 px wide gives stepWidth 240, so StepAnimator draws the bar for
		// step n at n * 240 px.
		activity.stepWidth=activity.topStepLayout.getWidth()/3; //每一步宽度
		
		FrameLayout.LayoutParams lp = null;
		if(DeviceInfo.getLocale().equals("pt")) lp = new FrameLayout.LayoutParams(activity.stepWidth, activity.topStepLayout.getHeight());
		else lp = new FrameLayout.LayoutParams(activity.stepWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		activity.stepBackground.setLayoutParams(lp);
		activity.showStep(RegisterForChinaActivity.Step.step1);
	}

}
