/*
 * Validator and callback for the dialog where a number is typed into the group call. isValid,
 * getInputType and getErrorMessage shape and check the input, and onValidInput adds an accepted
 * number as a new grid item unless it is the caller's own number or already present, showing a
 * toast in those two cases.
 */
package com.ot24.t2flib.ui.group;

import android.text.InputType;
import android.widget.Toast;

import com.ot24.t2flib.R;
import net.ot24.et.ui.dialog.CallDialogBuilder;

class InputDialogCallback implements CallDialogBuilder.InputValidator {

	private final GroupCallActivity activity;

	InputDialogCallback(GroupCallActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onValidInput(String input) {
		if (!activity.isOwnNumber(input)) {
			if (!activity.containsNumber(input)) {
				GroupCallActivity.GridItem item = activity.new GridItem(input, input, true);
				// The add cell is taken off the end, the new item appended and the add cell put
				// back, keeping it last as the grid's item click listeners expect.
				activity.friends.remove(activity.friends.size()-1);
				activity.friends.add(item);
				activity.friends.add(activity.addItem);
				activity.addNumber(input);
			} else
				Toast.makeText(activity.appContext, R.string.groupcall_nosameNum, Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(activity.appContext, R.string.groupcall_nocallerNum, Toast.LENGTH_SHORT).show();

		// The grid is refreshed and tab visibility updated even when a toast rejected the number.
		activity.adapter.notifyDataSetChanged();
		activity.updateTabVisibility();
	}

	@Override
	public void onCancel() {
		// nothing to do
	}


	@Override
	public boolean isValid(String input) {
		return activity.isValidPhone(input);
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}

	@Override
	public String getErrorMessage() {
		return activity.getResources().getString(R.string.groupcall_input_err);
	}
}
