/*
 * Holds the in-app billing service for the alarm screen. On connect it stores the service
 * interface on the screen and then loads purchases; on disconnect it clears the stored service.
 */
package com.lorvonex.alarmaantirobo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class AlarmaBillingConnection implements ServiceConnection {
    final Alarma alarma;

    AlarmaBillingConnection(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The interface is stored before loadPurchases is called, so that call runs with a live
        // service on the screen.
        alarma.billingService = IInAppBillingService.Stub.asInterface(service);
        alarma.loadPurchases();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        alarma.billingService = null;
    }
}
