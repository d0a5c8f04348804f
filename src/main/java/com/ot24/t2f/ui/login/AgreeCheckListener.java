/*
 * Enables the first step's OK button only while the terms checkbox is checked and the trimmed
 * phone field is non-empty. PhoneTextWatcher applies the same rule from the phone field's side, so
 * the button follows whichever of the two changed last.
 */
package com.ot24.t2f.ui.login;

import android.widget.CompoundButton;

 class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener{

	final RegisterForChinaActivity activity;
	
	 AgreeCheckListener(RegisterForChinaActivity rca){
		activity = rca;
	} 
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(isChecked && activity.phoneEdit.getText().toString().trim().length()>0){
			activity.step1OkButton.setEnabled(true); 
		}else{
			activity.step1OkButton.setEnabled(false);
		}
	}
	
}
