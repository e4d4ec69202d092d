/*
 * Holds the in-app billing service for the main screen. On connect it stores the service interface
 * and then restores purchases; on disconnect it clears the stored service.
 */
package com.lorvonex.alarmaantirobo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class PrincipalBillingConnection implements ServiceConnection {
    final Principal principal;

    PrincipalBillingConnection(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The interface is stored before restorePurchases is called, so that call runs with a live
        // service on the screen.
        principal.billingService = IInAppBillingService.Stub.asInterface(service);
        principal.restorePurchases();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        principal.billingService = null;
    }
}
