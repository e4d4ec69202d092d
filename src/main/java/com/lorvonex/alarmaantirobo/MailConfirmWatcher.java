/*
 * Reads the confirmButton field of the Mail instance it was built with, so that button must exist
 * before the first edit reaches afterTextChanged.
 */
package com.lorvonex.alarmaantirobo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the send button while the confirm field holds text.
 */
class MailConfirmWatcher implements TextWatcher {
    final Mail mail;

    MailConfirmWatcher(Mail mail) {
        this.mail = mail;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit, so clearing the field disables the button again.
        mail.confirmButton.setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
