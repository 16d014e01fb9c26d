// Stand-in for the Azure notifications library, which no registry serves: takes a GCM push and
// hands its extras to the handler that NotificationsManager remembers.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String handler = NotificationsManager.store(context).getString(NotificationsManager.HANDLER_CLASS, null);
		if (handler == null)
			return;
		try {
			((NotificationsHandler) Class.forName(handler).newInstance()).onReceive(context, intent.getExtras());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
