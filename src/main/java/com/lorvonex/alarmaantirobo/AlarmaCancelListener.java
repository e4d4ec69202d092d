/*
 * When the stop dialog is cancelled, marks it as no longer shown and puts the activate toggle back
 * on.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class AlarmaCancelListener implements DialogInterface.OnCancelListener {

    final Alarma alarma;

    AlarmaCancelListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onCancel(DialogInterface dialog) {
        alarma.stopDialogShown = false;
        // Toggle handling is off around setChecked, so this change made in code is not treated as
        // the user's action.
        alarma.userToggleEnabled = false;
        alarma.activateToggle.setChecked(true);
        alarma.userToggleEnabled = true;
    }
}
