/*
 * Dialog button that commits ignoreCustomSens as true and then opens the Opciones screen. The flag
 * is written before that screen starts, so it is already saved when Opciones opens.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class AlarmaSettingsListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaSettingsListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = alarma.optionsPrefs.edit();
        editor.putBoolean("ignoreCustomSens", true);
        editor.commit();
        Intent intent = new Intent(alarma.getApplicationContext(), Opciones.class);
        alarma.startActivity(intent);
    }
}
