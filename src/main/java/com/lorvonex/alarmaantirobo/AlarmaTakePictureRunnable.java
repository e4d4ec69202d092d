/*
 * Posted task that asks the alarm screen to take a picture.
 */
package com.lorvonex.alarmaantirobo;

class AlarmaTakePictureRunnable implements Runnable {
    final Alarma alarma;

    AlarmaTakePictureRunnable(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void run() {
        alarma.takePicture();
    }
}
