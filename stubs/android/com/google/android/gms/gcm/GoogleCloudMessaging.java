// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: the members
// the app calls. An id is a new random token, kept in this device's preferences until unregister.
// Like GCM, register and unregister block, so they refuse the main thread.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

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

	private static void offMainThread() throws IOException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IOException("MAIN_THREAD");
	}

	public String register(String... senderIds) throws IOException {
		offMainThread();
		String regId = String.join(",", senderIds) + ":" + UUID.randomUUID();
		mStore.edit().putString("regId", regId).commit();
		return regId;
	}

	public void unregister() throws IOException {
		offMainThread();
		mStore.edit().remove("regId").commit();
	}
}
