/*
 * Text watcher that turns a typed dial code into a query on the country list.
 */
package com.ot24.t2flib.ui.main;

import android.text.Editable;
import android.text.TextWatcher;

class CountryCodeWatcher implements TextWatcher {

	final CountryAreaActivity activity;
	
	CountryCodeWatcher(CountryAreaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One leading plus is stripped, so "+44" queries "44". Input that is empty, or that holds
		// only "+", moves the list back to its first row instead.
		String code = s.toString();
		if (code.length()>0) {
			if (code.startsWith("+")) {
				code = code.substring(1, code.length());
			}
			if (code.length()>0) {
				activity.onQueryChanged(code);
			} else {
				activity.listView.setSelection(0);
			}
		} else {
			activity.listView.setSelection(0);
		}
	}

}
