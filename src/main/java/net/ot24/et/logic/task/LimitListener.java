/*
 * Confirming the dialog opens a fixed web page through an ACTION_VIEW intent, started from the
 * task's context.
 */
package net.ot24.et.logic.task;

import android.content.Intent;
import android.net.Uri;

import net.ot24.et.ui.dialog.CallDialogBuilder;

class LimitListener implements CallDialogBuilder.DialogConfirmCallback {
	final BaseTask outer;
	LimitListener(BaseTask baseTask) {
		outer=baseTask;
	}

	@Override
	public void onTriggered() {
		Uri requestPage = Uri.parse("http://portal.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, requestPage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 新建一个task放该Activity
		// Android requires the new-task flag when this context is not an Activity.
		outer.context.startActivity(intent);
	}
}
