/*
 * Holds the in-app billing service for the options screen. On connect it stores the service
 * interface and then loads owned purchases; on disconnect it clears the stored service.
 */
package com.lorvonex.alarmaantirobo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class OpcionesBillingConnection implements ServiceConnection {
    final Opciones opciones;

    OpcionesBillingConnection(Opciones opciones) {
        this.opciones = opciones;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The interface is stored before loadOwnedPurchases is called, so that call runs with a
        // live service on the screen.
        opciones.billingService = IInAppBillingService.Stub.asInterface(service);
        opciones.loadOwnedPurchases();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        opciones.billingService = null;
    }
}
