/*
 * Ticks the resend button's countdown once per second. It reads the remaining seconds from the
 * button's tag and rewrites the "(n)" suffix on the label. It then reposts itself through the
 * activity's handler until the count reaches zero, and at that point calls stopCountdown.
 */
package com.ot24.t2f.ui.login;

import net.ot24.et.utils.AppLog;

class CountdownRunnable implements Runnable{

	final RegisterForChinaActivity activity;
	
	CountdownRunnable(RegisterForChinaActivity rca){
		activity = rca;
	}
	
	@Override
	public void run() {
		String text = activity.againButton.getText().toString();   
		AppLog.log(text);
		
		// A null tag means startCountdown never stored a count, so the countdown is ended instead
		// of ticked.
		Integer sec = (Integer) activity.againButton.getTag();
		if (sec != null) {  //有这个值才启动
			
			sec = sec - 1; //减去一秒
			
			if (sec>0) {
				
				// 重复该runnable本身，并保存
				
				int idx = text.indexOf("(");
				// The check idx > 0 strips the previous suffix before the new one is appended, so
				// a label "text(5)" becomes "text(4)" rather than "text(5)(4)".
				if (idx > 0)
					text = text.substring(0, idx);
				
				activity.againButton.setText(text
						+ "(" + sec + ")"); 
				activity.againButton.setTag(sec);
				
				activity.handler.postDelayed(activity.countdownTask, 1000);
				
			
			} else {
				activity.stopCountdown();
			}
			
		} else {
			activity.stopCountdown();
		}
	}
}
