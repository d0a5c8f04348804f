/*
 * Opens the agreement page. On a click it logs an "agreement_jump" event and starts
 * AboutDeclareLimit from the held FeatureActivity, with the extra "select" set to 3.
 */
package com.ot24.t2flib.ui.setting;

import android.content.Intent;
import android.view.View;

import com.ot24.t2flib.ui.login.AboutDeclareLimit;

import net.ot24.et.App;

class AgreementClickListener implements View.OnClickListener {

	final FeatureActivity activity;

	AgreementClickListener(FeatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		App.logConfig.logEvent(activity.self, "agreement_jump");
		Intent intent = new Intent(activity.self, AboutDeclareLimit.class);	
		intent.putExtra("select", 3);
		activity.startActivity(intent);		
	}
}
