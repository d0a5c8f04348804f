package net.ot24.et.logic.task;

import android.content.DialogInterface;

import net.ot24.et.utils.ActionUtils;
import net.ot24.et.utils.StringUtils;

/**
 * Opens number only when it is longer than 8 characters. A shorter or empty value makes the click
 * do nothing.
 */
class OpenUrlListener implements DialogInterface.OnClickListener {
	final BaseTask outer;
	final String number;
	OpenUrlListener(BaseTask baseTask, String number) {
		outer=baseTask;
		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (StringUtils.isNotEmpty(number) && number.length() > 8) {
			ActionUtils.open(outer.context, number);
		}
	}
}
