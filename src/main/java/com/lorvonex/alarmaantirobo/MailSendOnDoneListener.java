/*
 * When the keyboard's Done action fires, this clicks the send button. It returns false, so the
 * keyboard's default Done handling still runs.
 */
package com.lorvonex.alarmaantirobo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MailSendOnDoneListener implements TextView.OnEditorActionListener{

    final Mail mail;

    MailSendOnDoneListener(Mail mail){
        this.mail = mail;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mail.confirmButton.performClick();
        }
        return false;
    }
}
