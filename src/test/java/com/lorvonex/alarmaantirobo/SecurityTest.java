/*
 * Checks purchase signature verification with a fresh 2048-bit RSA pair. The data is signed with
 * SHA1withRSA, and both the public key and the signature are passed as Base64 text.
 */
package com.lorvonex.alarmaantirobo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvonex.alarmaantirobo.billing.Security;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Security.verifyPurchase, with a key pair of the test's own (not the app's key). */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	@Test
	public void onlyTheSignedPayloadPassesUnderItsKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		// getEncoded yields the X.509 form of the public key, which is Base64-encoded here.
		String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		String data = "{\"productId\":\"colores\",\"developerPayload\":\"abc\"}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.getEncoder().encodeToString(signer.sign());

		// Only the unchanged data passes. A changed product id, an empty signature, an empty key
		// and a key missing its first 20 characters must each return false rather than throw.
		assertTrue(Security.verifyPurchase(key, data, signature));
		assertFalse(Security.verifyPurchase(key, data.replace("colores", "tiempo_activacion"), signature));
		assertFalse(Security.verifyPurchase(key, data, ""));
		assertFalse(Security.verifyPurchase("", data, signature));
		assertFalse(Security.verifyPurchase(key.substring(20), data, signature));
	}
}
