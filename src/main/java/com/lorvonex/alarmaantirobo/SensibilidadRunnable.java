package com.lorvonex.alarmaantirobo;

/**
 * Ends the 4 s recording of a new sensitivity: the sensor stops and the four buttons come back,
 * so the recorded value can be applied.
 */
class SensibilidadRunnable implements Runnable {
    final CustomizeSensibilidad sensibilidad;

    SensibilidadRunnable(CustomizeSensibilidad sensibilidad) {
        this.sensibilidad = sensibilidad;
    }

    @Override
    public void run() {
        // The sensor stops before the buttons come back, so no reading arrives once Apply is
        // enabled.
        sensibilidad.registerSensorListener(false);
        sensibilidad.btProbar.setEnabled(true);
        sensibilidad.btNuevo.setEnabled(true);
        sensibilidad.btCancelar.setEnabled(true);
        sensibilidad.btAplicar.setEnabled(true);
    }
}
