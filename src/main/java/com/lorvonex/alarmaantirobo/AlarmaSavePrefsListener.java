/*
 * Dialog button that skips the update prompt for now. It also commits update=false and the latest
 * version number to the options preferences, so that version is remembered.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class AlarmaSavePrefsListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaSavePrefsListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int id) {
        alarma.updateSkipped = true;
        SharedPreferences.Editor editor = alarma.optionsPrefs.edit();
        editor.putBoolean("update", false);
        editor.putInt("version", alarma.latestVersion);
        editor.commit();
    }
}
