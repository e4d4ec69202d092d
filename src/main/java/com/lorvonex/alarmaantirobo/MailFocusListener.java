/*
 * On the keyboard's Next action, moves focus to the confirmation mail field. It returns false, so
 * the default action handling still runs as well.
 */
package com.lorvonex.alarmaantirobo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MailFocusListener implements TextView.OnEditorActionListener {
    final Mail mail;

    MailFocusListener(Mail mail) {
        this.mail = mail;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            mail.mailConfirmField.requestFocus();
        }
        return false;
    }
}
