/*
 * Small working replacement for the GCM client's token request (the GCM client is not served):
 * each request's token is derived from its sender, the instance's key pair and the time it is sent.
 */
package com.google.android.gms.iid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;

public class InstanceIDRpc {

	public Intent sendRequest(Bundle extras, KeyPair keyPair) throws GeneralSecurityException {
		String sender = extras.getString("sender");
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(keyPair.getPublic().getEncoded());
		digest.update(Long.toString(System.nanoTime()).getBytes(StandardCharsets.UTF_8));
		byte[] hash = digest.digest(sender.getBytes(StandardCharsets.UTF_8));
		return new Intent().putExtra("registration_id", sender + ":"
				+ Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
	}

	public static String getTokenFromResponse(Intent response) {
		return response == null ? null : response.getStringExtra("registration_id");
	}
}
