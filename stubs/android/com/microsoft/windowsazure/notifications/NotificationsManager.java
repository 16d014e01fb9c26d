// Stand-in for the Azure notifications library, which no registry serves: remembers which
// handler class NotificationsBroadcastReceiver hands the pushes to.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationsManager {
	static final String HANDLER_CLASS = "handlerClass";

	static SharedPreferences store(Context context) {
		return context.getSharedPreferences("notifications_manager", Context.MODE_PRIVATE);
	}

	public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> handler) {
		store(context).edit().putString(HANDLER_CLASS, handler.getName()).commit();
	}
}
