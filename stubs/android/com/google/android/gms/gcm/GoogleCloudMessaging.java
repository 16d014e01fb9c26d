// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: the members
// the app calls. An id is a new random token, kept in this device's preferences until unregister.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final SharedPreferences mStore;

	private GoogleCloudMessaging(Context context) {
		mStore = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String regId = String.join(",", senderIds) + ":" + UUID.randomUUID();
		mStore.edit().putString("regId", regId).commit();
		return regId;
	}

	public void unregister() throws IOException {
		mStore.edit().remove("regId").commit();
	}
}
