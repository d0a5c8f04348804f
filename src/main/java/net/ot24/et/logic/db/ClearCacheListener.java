/*
 * Acts on the clear-cache dialog's button: re-enables the guide, clears the stored account, closes
 * dialog and activity, then toasts a success message using the finishing activity.
 */
package net.ot24.et.logic.db;

import android.content.DialogInterface;

import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.ResourceUtils;

class ClearCacheListener implements DialogInterface.OnClickListener{
	final ClearCacheActivity activity;

	ClearCacheListener(ClearCacheActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountDb.setShowGuide(true);
		AccountDb.clearAccount();
		
		dialog.dismiss();
		activity.finish();
		AppLog.toast(activity, activity.getString(ResourceUtils.getStringId("clear_success")));
	}
}
