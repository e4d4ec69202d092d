package com.lorvonex.alarmaantirobo;

import android.view.View;

class SensibilidadCountdownRunnable implements Runnable {
    final CustomizeSensibilidad sensibilidad;

    SensibilidadCountdownRunnable(CustomizeSensibilidad sensibilidad) {
        this.sensibilidad = sensibilidad;
    }

    public void run() {
        // Counts down by one each second. At zero it resets the text to "3" for the next run,
        // starts sensing, and finishes 4000 ms later.
        sensibilidad.countdownText.setText(String.valueOf(Integer.parseInt(sensibilidad.countdownText.getText().toString()) - 1));

        if (Integer.parseInt(sensibilidad.countdownText.getText().toString()) > 0) {
            sensibilidad.handler.postDelayed(sensibilidad.countdownRunnable, 1000);
        } else {
            sensibilidad.countdownText.setText("3");
            sensibilidad.countdownText.setVisibility(View.GONE);
            sensibilidad.doneView.setVisibility(View.VISIBLE);
            sensibilidad.setSensing(true);
            sensibilidad.handler.postDelayed(sensibilidad.finishRunnable, 4 * 1000);
        }
    }
}
