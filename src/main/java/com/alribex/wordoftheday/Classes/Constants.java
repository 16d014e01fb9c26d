package com.alribex.wordoftheday.Classes;

/**
 * Storage for constants that are used among multiple classes
 */
public class Constants {
	/**
	 * Preference key for the notification setting. MicrosoftHandler reads it with a default of
	 * true.
	 */
	public static final String RECIEVE_NOTIFICATIONS = "receiveNotifications";
}
