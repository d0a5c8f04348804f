/*
 * Routes clicks on the registration screen by view id. The title icon goes back, and the title
 * text opens login in register mode with the typed phone. The clause button opens the terms
 * screen, step-one OK and resend open the confirmation dialog, and step-two OK moves to step3 and
 * submits.
 */
package com.ot24.t2f.ui.login;

import android.content.Intent;
import android.view.View;

import com.ot24.t2f.R;
import com.ot24.t2flib.ui.login.AboutDeclareLimit;

class RegisterClickListener implements View.OnClickListener {

	final RegisterForChinaActivity activity;

	RegisterClickListener(RegisterForChinaActivity rca) {
		activity = rca;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_title_left_icon) {
			
			activity.handleBack();
		
		}else if(v.getId()==R.id.view_title_right ){
			
			// Launched with the activity's requestCode, so onActivityResult can close registration
			// when this login returns result 1.
			activity.startActivityForResult( 
					new Intent(activity.self, LoginForChinaActivity.class).
					putExtra("INTENT_FROM",
							LoginForChinaActivity.LoginMode.register).putExtra("phone", activity.phoneEdit.getText().toString()),
							activity.requestCode);
			
			
		}else if (v.getId() == R.id.register_step1_clause_but) {
			// The extra "select" is 3 for the terms screen opened from here.
			activity.startActivity(new Intent(activity.self,
					AboutDeclareLimit.class).putExtra("select", 3));
			
		} else if (v.getId() == R.id.register_step1_ok_but) {
			activity.showConfirmDialog();

		} else if (v.getId() == R.id.register_step2_ok_but) {
			// The bar moves to the third slot before submitRegister starts the task.
			activity.showStep(RegisterForChinaActivity.Step.step3);

			activity.submitRegister();

		} else if (v.getId() == R.id.register_step2_again_but) {

			activity.showConfirmDialog();
		}
	}
}
