package com.alribex.wordoftheday.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alribex.wordoftheday.Services.RegistrationService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;

/**
 * Receiver class for app update broadcast
 */
public class UpdateReceiver extends BroadcastReceiver {
	private static final String TAG = "UpdateReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		//Re-register with GCM and the notification hub
		String SENDER_ID = "YOUR_SENDER_ID";
		// Routes incoming pushes for this sender to MicrosoftHandler again after the app update.
		NotificationsManager.handleNotifications(context, SENDER_ID, MicrosoftHandler.class);
		final GoogleCloudMessaging mGCM = GoogleCloudMessaging.getInstance(context);
		SharedPreferences mAppPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String connectionString = "Endpoint=sb://hub-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
		final NotificationHub mNotificationHub;
		mNotificationHub = new NotificationHub("YOUR_HUB_NAME", connectionString, context);
		String GCM_REGISTRATION_ID = "RegId";

		// Drops the cached registration id before re-registering.
		if (mAppPreferences.contains(GCM_REGISTRATION_ID))
			mAppPreferences.edit().remove(GCM_REGISTRATION_ID).apply();

		// The unregister calls block on the network, so they run off the main thread. If either
		// throws, the error is logged and RegistrationService is still started to register anew.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					mGCM.unregister();
					mNotificationHub.unregister();
				} catch (Exception errorRegister) {
					Log.e(TAG, errorRegister.toString());
				}
				context.startService(new Intent(context, RegistrationService.class));
				return null;
			}
		}.execute();
	}
}
