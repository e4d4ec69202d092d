/*
 * Posted task that releases the options screen's media player. A null player is skipped.
 */
package com.lorvonex.alarmaantirobo;

class OpcionesReleaseRunnable implements Runnable {
    final Opciones opciones;

    OpcionesReleaseRunnable(Opciones opciones) {
        this.opciones = opciones;
    }

    @Override
    public void run() {
        if (opciones.player != null) {
            opciones.player.release();
        }
    }
}
