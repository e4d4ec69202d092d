/*
 * Any touch on the view clears touchActive on the options screen. Returning false lets the view
 * keep handling the touch as usual.
 */
package com.lorvonex.alarmaantirobo;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class OpcionesTouchListener implements View.OnTouchListener {
    final Opciones opciones;

    OpcionesTouchListener(Opciones opciones) {
        this.opciones = opciones;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        opciones.touchActive = false;
        return false;
    }
}
