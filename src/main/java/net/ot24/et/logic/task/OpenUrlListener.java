package net.ot24.et.logic.task;

import android.content.DialogInterface;

import net.ot24.et.utils.ActionUtils;
import net.ot24.et.utils.StringUtils;

/**
 * Opens url only when it is longer than 8 characters. A shorter or empty value makes the click
 * do nothing.
 */
class OpenUrlListener implements DialogInterface.OnClickListener {
	final BaseTask outer;
	final String url;
	OpenUrlListener(BaseTask baseTask, String url) {
		outer=baseTask;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (StringUtils.isNotEmpty(url) && url.length() > 8) {
			ActionUtils.open(outer.context, url);
		}
	}
}
