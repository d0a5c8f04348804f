/*
 * Click handler used by AutoRegisterTask on a "302" result. It opens LoginActivity and passes the
 * number the task tried to register as the "phone" extra.
 */
package com.ot24.t2flib.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.ot24.t2flib.ui.login.LoginActivity;

class RegisterLoginRedirect implements DialogInterface.OnClickListener {
	final AutoRegisterTask task;

	RegisterLoginRedirect(AutoRegisterTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.task.context, LoginActivity.class);
		intent.putExtra("phone", this.task.num);
		this.task.context.startActivity(intent);
	}
}
