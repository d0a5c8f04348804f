/*
 * Click handler for the dialog shown on a "401" call error. It opens the account charge screen
 * using the service's context and then stops the call service.
 */
package com.ot24.t2flib.call;

import android.content.DialogInterface;
import android.content.Intent;

import com.ot24.t2flib.ui.user.T2FAccountChargeActivity;

class ChargeRedirectListener implements DialogInterface.OnClickListener {
	final T2fSimpleCallService service;

	ChargeRedirectListener(T2fSimpleCallService paramT2fSimpleCallService) {
		this.service = paramT2fSimpleCallService;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		Intent intent = new Intent(this.service.serviceContext,
				T2FAccountChargeActivity.class);
		// needed when starting from a service
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.service.startActivity(intent);
		// Stopping comes last, after the intent has been built from serviceContext and passed to
		// startActivity.
		this.service.stopCallService();
	}
}
