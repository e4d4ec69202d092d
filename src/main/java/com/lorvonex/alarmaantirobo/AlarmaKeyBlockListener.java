/*
 * Key filter for an alarm dialog. onKey returns true, meaning the key is handled, for the back,
 * volume, mute, home, power, camera and menu keys. For every other key it returns false, and the
 * dialog handles that key normally.
 */
package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AlarmaKeyBlockListener implements DialogInterface.OnKeyListener {
    final Alarma alarma;

    AlarmaKeyBlockListener(Alarma alarma) {
        this.alarma = alarma;
    }

    // Consumes hardware keys so the dialog cannot be left with them
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The test reads event.getKeyCode() rather than the keyCode argument. Both the press and
        // the release of a listed key are consumed.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_POWER || event.getKeyCode() == KeyEvent.KEYCODE_CAMERA || event.getKeyCode() == KeyEvent.KEYCODE_MENU;
    }
}
