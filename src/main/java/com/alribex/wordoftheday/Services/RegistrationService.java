package com.alribex.wordoftheday.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.alribex.wordoftheday.Receivers.MicrosoftHandler;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;

/**
 * Registers this device with GCM and the notification hub each time the service is created; it is
 * only started, never bound.
 */
public class RegistrationService extends Service {

    /**
     * GCM_REGISTRATION_ID is the preferences key whose presence alone marks the device as
     * registered.
     */
    private final String GCM_REGISTRATION_ID = "RegId",
            SENDER_ID = "YOUR_GCM_SENDER_ID";   // project id from GCM
    private GoogleCloudMessaging mGCM;
    private String mRegId;
    private NotificationHub mNotificationHub;
    private SharedPreferences mAppPreferences;

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     * Always create an instance of a GoogleCloudMessaging object using the current context as a parameter.
     * Sender id is hard-coded, fetched from the project id in the Google API.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        NotificationsManager.handleNotifications(this, SENDER_ID, MicrosoftHandler.class);

        mGCM = GoogleCloudMessaging.getInstance(this);

        mAppPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String connectionString = "Endpoint=sb://notification-hub-ns.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";

        mNotificationHub = new NotificationHub("YOUR_NOTIFICATION_HUB_NAME", connectionString, this);

        registerWithNotificationHubs();
    }

    /**
     * This service provides no use for this method.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private void registerWithNotificationHubs() {

        // GCM and hub registration are blocking network calls, so they run off the main thread.
        new AsyncTask<Object, Void, Object>() {

            @Override
            protected Object doInBackground(Object... params) {

                try {

                    // The id is stored only after both GCM and the hub accept it, so a failure in
                    // either leaves no key and the next start retries the full registration.
                    if (!isRegistered()) {

                        // Get the device registration id from GCM
                        mRegId = mGCM.register(SENDER_ID);

                        // Register the device registration id with the notification hub
                        mNotificationHub.register(mRegId);

                        // Store the device registration id
                        mAppPreferences.edit().putString(GCM_REGISTRATION_ID, mRegId).apply();

                    } else {

                        // Send the stored device registration id so the device can receive notifications
                        mNotificationHub.register(mAppPreferences.getString(GCM_REGISTRATION_ID, ""));
                    }

                } catch (Exception e) {

                    // Any failure ends the task with the exception as its result, and no id is
                    // stored.
                    return e;
                } finally {

                    // Ends the started service once the registration is done or has failed.
                    stopSelf();
                }

                return null;
            }

        }.execute(null, null, null);
    }

    /**
     * Determines if the current device is already registered with GCM/notification hubs.
     */
    private boolean isRegistered() {

        return mAppPreferences.contains(GCM_REGISTRATION_ID);
    }

    /**
     * Called by the system when the service is no longer being used or its lifetime is over.
     * Do not call this method directly.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
