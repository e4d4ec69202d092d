/*
 * Routes a dialog click for a paid setting. If "cm" is missing or "false", it opens the mail
 * screen instead of buying. Otherwise "tiempo_activacion" is bought directly. Other settings show
 * the combo offer when neither colors nor the custom alarm is owned, and are bought directly when
 * either one is.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;

class OpcionesPreferenceClickListener implements DialogInterface.OnClickListener {
    final Opciones opciones;
    private final String setting;

    OpcionesPreferenceClickListener(Opciones opciones, String setting) {
        this.opciones = opciones;
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A missing "cm" counts as "false", and the match ignores case, so "FALSE" also leads to
        // the mail screen.
        if (opciones.preferences.getString("cm", "false").equalsIgnoreCase("false")) {
            opciones.openMailActivity();
        } else {
            if (setting.equalsIgnoreCase("tiempo_activacion")) {
                opciones.buyProduct(setting);
            } else {
                if (!opciones.colorsOwned && !opciones.customAlarmOwned) {
                    opciones.showComboOffer(setting);
                } else {
                    opciones.buyProduct(setting);
                }
            }
        }
    }
}
