package com.ot24.t2f.ui;

import android.content.Intent;

import com.ot24.t2f.ui.login.RegisterForChinaActivity;

import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * OK on the "not registered yet" call prompt: opens the register screen, as checkLogin does.
 */
class RegisterPromptListener implements CallDialogBuilder.DialogConfirmCallback {

    final MainActivity activity;

    RegisterPromptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTriggered() {
        Intent intent = new Intent(activity.self, RegisterForChinaActivity.class);
        intent.putExtra("INTENT_FROM", RegisterForChinaActivity.Origin.normal);
        activity.startActivity(intent);
    }
}
