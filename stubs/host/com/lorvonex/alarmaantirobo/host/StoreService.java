package com.lorvonex.alarmaantirobo.host;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service (not the store): it answers as for a user who has paid
 * nothing. getPurchases lists no item and getBuyIntent refuses every buy with RESPONSE_CODE 3
 * (billing unavailable). Only a test's own call to addPurchase gives it a purchase.
 */
public final class StoreService extends IInAppBillingService.Stub {

	private final ArrayList<String> skus = new ArrayList<String>();
	private final ArrayList<String> purchaseData = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();

	public void addPurchase(String sku, String data, String signature) {
		skus.add(sku);
		purchaseData.add(data);
		signatures.add(signature);
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 3);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// type and continuationToken are ignored: every purchase comes in one answer, with no
		// INAPP_CONTINUATION_TOKEN.
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
		return answer;
	}
}
