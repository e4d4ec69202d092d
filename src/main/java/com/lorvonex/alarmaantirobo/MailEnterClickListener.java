/*
 * When the keyboard's Done action fires in the attached field, this clicks the confirm-code
 * button. It returns false, so the keyboard's default Done handling still runs.
 */
package com.lorvonex.alarmaantirobo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MailEnterClickListener implements TextView.OnEditorActionListener {
    final Mail mail;

    MailEnterClickListener(Mail mail) {
        this.mail = mail;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mail.confirmCodeButton.performClick();
        }
        return false;
    }
}
