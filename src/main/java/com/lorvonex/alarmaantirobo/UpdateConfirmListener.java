package com.lorvonex.alarmaantirobo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update" button of the update dialog: opens this app's page in the store app, or on the web
 * when no store app answers.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final Alarma alarma;

    UpdateConfirmListener(Alarma alarma) {
        this.alarma = alarma;
    }

    public void onClick(DialogInterface dialog, int id) {
        String packageName = alarma.getPackageName();
        try {
            // Only a store app answers market: URIs. Without one, ActivityNotFoundException is
            // thrown and the web page opens instead.
            alarma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            alarma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
