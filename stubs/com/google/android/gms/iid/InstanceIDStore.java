/*
 * Small working replacement for the GCM client's token store (the GCM client is not served):
 * tokens, the app version, the time of the last token and the key pairs, in SharedPreferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Keeps tokens and 2048-bit RSA key pairs in a private SharedPreferences file, keyed by subtype
 * plus |T| with entity and scope, |P| or |K|; saving a token also writes appVersion and lastToken
 * in epoch seconds.
 */
public class InstanceIDStore {

	private final SharedPreferences prefs;

	InstanceIDStore(Context context) {
		prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public String getToken(String subtype, String entity, String scope) {
		return get(subtype + "|T|" + entity + "|" + scope);
	}

	public void saveToken(String subtype, String entity, String scope, String token, String appVersion) {
		prefs.edit()
				.putString(subtype + "|T|" + entity + "|" + scope, token)
				.putString("appVersion", appVersion)
				.putString("lastToken", String.valueOf(System.currentTimeMillis() / 1000L))
				.commit();
	}

	public KeyPair loadKeyPair(String subtype) throws GeneralSecurityException {
		String publicKey = get(subtype + "|P|");
		String privateKey = get(subtype + "|K|");
		if (publicKey == null || privateKey == null) {
			return null;
		}
		KeyFactory factory = KeyFactory.getInstance("RSA");
		return new KeyPair(
				factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))),
				factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
	}

	public KeyPair createKeyPair(String subtype, long time) throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		prefs.edit()
				.putString(subtype + "|P|", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
				.putString(subtype + "|K|", Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
				.commit();
		return keyPair;
	}
}
