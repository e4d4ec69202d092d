/*
 * Reads the confirmCodeButton field of the Mail instance it was built with, so that button must
 * exist before the first edit reaches afterTextChanged.
 */
package com.lorvonex.alarmaantirobo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the confirm-code button while the code field holds text.
 */
class CodeWatcher implements TextWatcher {
    final Mail mail;

    CodeWatcher(Mail mail) {
        this.mail = mail;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit, so clearing the field disables the button again.
        mail.confirmCodeButton.setEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
