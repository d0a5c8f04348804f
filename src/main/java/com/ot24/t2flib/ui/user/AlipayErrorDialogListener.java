/*
 * Click listener for the payment error dialog; its handler is empty and the stored callback is not
 * read.
 */
package com.ot24.t2flib.ui.user;

import android.content.DialogInterface;

class AlipayErrorDialogListener implements DialogInterface.OnClickListener {

    final AlipayCallback callback;

    AlipayErrorDialogListener(AlipayCallback alipayCallback) {
        this.callback = alipayCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
