package com.lorvonex.alarmaantirobo.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the store with the app's public key.
 */
public class Security {

	private static final String TAG = "Security";

	/**
	 * The key is a Base64 X.509 RSA public key and the signature the Base64 SHA1withRSA signature
	 * of signedData. Empty input, a bad key or a signature that does not match give false.
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The data is turned into bytes as UTF-8. A different charset would make non-ASCII
			// data fail verification.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any parse or crypto failure, including bad Base64, gives an unverified purchase
			// rather than an exception.
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}
}
