/*
 * Posted task that runs the service's foreground check and then sets the maximum volume, in that
 * order.
 */
package com.lorvonex.alarmaantirobo;

class ForegroundServiceRestartRunnable implements Runnable {
    final ForegroundServide servide;

    ForegroundServiceRestartRunnable(ForegroundServide servide) {
        this.servide = servide;
    }

    @Override
    public void run() {
        servide.checkForeground();
        servide.setMaxVolume();
    }
}
