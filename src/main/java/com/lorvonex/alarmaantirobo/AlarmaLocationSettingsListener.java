/*
 * Dialog button that opens the system location source settings and marks activation as pending on
 * the alarm screen.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class AlarmaLocationSettingsListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    AlarmaLocationSettingsListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        alarma.startActivity(intent);
        // startActivity returns at once, so the flag is already set by the time the alarm screen
        // is shown again.
        alarma.pendingActivation = true;
    }
}
