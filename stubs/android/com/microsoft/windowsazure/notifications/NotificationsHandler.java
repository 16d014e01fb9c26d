// Stand-in for the Azure notifications library, which no registry serves: the handler that a
// push's extras are handed to.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {
	public void onReceive(Context context, Bundle bundle) {
	}
}
