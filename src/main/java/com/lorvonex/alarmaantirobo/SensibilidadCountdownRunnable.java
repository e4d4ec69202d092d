/*
 * Runs one tick of a countdown shown in etCrono and reposts itself every second. At zero it resets
 * the text to 3, hides the counter and shows tvMueve. It then registers the sensor listener and
 * schedules hiloConstruido four seconds later.
 */
package com.lorvonex.alarmaantirobo;

import android.view.View;

class SensibilidadCountdownRunnable implements Runnable {
    final CustomizeSensibilidad sensibilidad;

    SensibilidadCountdownRunnable(CustomizeSensibilidad sensibilidad) {
        this.sensibilidad = sensibilidad;
    }

    public void run() {
        // Example: "3" becomes "2" and reposts after 1000 ms, then "1", then "0", which takes the
        // finishing branch. The text must always parse as an integer.
        sensibilidad.etCrono.setText(String.valueOf(Integer.parseInt(sensibilidad.etCrono.getText().toString()) - 1));

        if (Integer.parseInt(sensibilidad.etCrono.getText().toString()) > 0) {
            sensibilidad.hiloCrono.postDelayed(sensibilidad.cronoThread, 1000);
        } else {
            sensibilidad.etCrono.setText("3");
            sensibilidad.etCrono.setVisibility(View.GONE);
            sensibilidad.tvMueve.setVisibility(View.VISIBLE);
            sensibilidad.registerSensorListener(true);
            sensibilidad.hiloCrono.postDelayed(sensibilidad.hiloConstruido, 4 * 1000);
        }
    }
}
