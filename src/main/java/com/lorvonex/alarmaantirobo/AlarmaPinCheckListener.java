/*
 * Checks the PIN typed into the stop dialog. Text of exactly four characters that parses to the
 * stored "pin" value deactivates the alarm. Any other input sets the toggle back on and shows the
 * stop dialog again.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.widget.EditText;

class AlarmaPinCheckListener implements DialogInterface.OnClickListener {
    final Alarma alarma;
    private final EditText pinField;

    AlarmaPinCheckListener(Alarma alarma, EditText pinField) {
        this.alarma = alarma;
        this.pinField = pinField;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Example: with a stored pin of 1234, the input "1234" passes. The input "123" fails the
        // length test before parseInt is ever reached.
        if (pinField.getText().length() == 4 && Integer.parseInt(pinField.getText().toString()) == alarma.pinPrefs.getInt("pin", 0)) {
            alarma.stopDialogShown = false;
            alarma.deactivateAlarm();
        } else {
            alarma.stopDialogShown = false;
            alarma.userToggleEnabled = false;
            alarma.activateToggle.setChecked(true);
            alarma.showStopDialog();
        }
    }
}
