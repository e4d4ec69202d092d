/*
 * Stops the alarm screen's camera unless cameraReleased shows it has already been let go.
 */
package com.lorvonex.alarmaantirobo;

class AlarmaCheckRunnable implements Runnable {
    final Alarma alarma;

    AlarmaCheckRunnable(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void run() {
        if (!alarma.cameraReleased) {
            alarma.stopCamera();
        }
    }
}
