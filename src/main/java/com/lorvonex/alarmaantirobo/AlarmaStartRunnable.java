package com.lorvonex.alarmaantirobo;

class AlarmaStartRunnable implements Runnable {
    final Alarma alarma;

    AlarmaStartRunnable(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void run() {
        alarma.takePicture();
    }
}
