/*
 * Dispatches clicks for the whole register screen by view id. It covers the title back icon, the
 * title login link, the terms link, and the buttons of steps 1 and 2.
 */
package com.ot24.t2flib.ui.login;

import android.content.Intent;
import android.view.View;

import com.ot24.t2flib.R;

class StepClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    StepClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_title_left_icon) {
            activity.handleBack();
        } else if (v.getId() == R.id.view_title_right) {
            Intent intent = new Intent(activity.self, LoginActivity.class);
            intent.putExtra("INTENT_FROM", LoginActivity.LaunchMode.register);
            intent.putExtra("phone", activity.phoneEdit.getText().toString());
            activity.startActivityForResult(intent, activity.registerRequestCode);
        } else if (v.getId() == R.id.register_step1_clause_but) {
            Intent intent = new Intent(activity.self, AboutDeclareLimit.class);
            intent.putExtra("select", 3);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.register_step1_ok_but) {
            // Step 1's ok button and step 2's again button both call showConfirmDialog, so a
            // resend follows the same path as the first request.
            activity.showConfirmDialog();
        } else if (v.getId() == R.id.register_step2_ok_but) {
            // Step 3 is shown before submitRegister runs; the confirm callbacks move back to step
            // 2 on error or cancel.
            activity.showStep(RegisterActivity.RegisterStep.step3);
            activity.submitRegister();
        } else if (v.getId() == R.id.register_step2_again_but) {
            activity.showConfirmDialog();
        }
    }
}
