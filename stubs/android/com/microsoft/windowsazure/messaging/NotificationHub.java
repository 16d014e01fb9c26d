// Stand-in for the Azure notification hub client, which no registry serves: the members the app
// calls. The hub's registration of this device is kept in its preferences, one handle a hub.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationHub {
	private final String mHubName;
	private final SharedPreferences mStore;

	public NotificationHub(String hubName, String connectionString, Context context) {
		mHubName = hubName;
		mStore = context.getSharedPreferences("notification_hub", Context.MODE_PRIVATE);
	}

	public void register(String handle) throws Exception {
		mStore.edit().putString(mHubName, handle).commit();
	}

	public void unregister() throws Exception {
		mStore.edit().remove(mHubName).commit();
	}
}
