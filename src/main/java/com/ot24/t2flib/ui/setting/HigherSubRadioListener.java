/*
 * Adapter callback that ignores the clicked RadioButton and passes only the option index to
 * HigherSubActivity.onOptionSelected, where it is saved.
 */
package com.ot24.t2flib.ui.setting;

import android.widget.RadioButton;

import com.ot24.t2flib.ui.adapter.HigherSubAdapter;

class HigherSubRadioListener implements HigherSubAdapter.OnRadioClickListener {

	final HigherSubActivity activity;

	HigherSubRadioListener(HigherSubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRadioClick(RadioButton button, int option) {
		activity.onOptionSelected(option);
	}
}
