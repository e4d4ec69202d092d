/*
 * Dialog button that saves ignoreCustomSens as true in the options preferences. Because commit is
 * used, the value is written before onClick returns.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class AlarmaIgnoreSensListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaIgnoreSensListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = alarma.optionsPrefs.edit();
        editor.putBoolean("ignoreCustomSens", true);
        editor.commit();
    }
}
