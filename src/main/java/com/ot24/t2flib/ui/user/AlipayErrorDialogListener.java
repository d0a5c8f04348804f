package com.ot24.t2flib.ui.user;

import android.content.DialogInterface;

class AlipayErrorDialogListener implements DialogInterface.OnClickListener {

    final AlipayCallback activity;

    AlipayErrorDialogListener(AlipayCallback alipayCallback) {
        this.activity = alipayCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
