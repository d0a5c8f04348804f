/*
 * Handles an editor action on the registration form's phone and password fields. It hides the soft
 * keyboard for the currently focused window and returns true, so the action counts as consumed.
 */
package com.ot24.t2f.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardListener implements TextView.OnEditorActionListener{

	final RegisterForChinaActivity activity;
	
	HideKeyboardListener(RegisterForChinaActivity rca){
		activity = rca;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	}

}
