package com.alribex.wordoftheday.Receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.alribex.wordoftheday.Activities.WordsActivity;
import com.alribex.wordoftheday.Classes.Constants;
import com.alribex.wordoftheday.Classes.EnglishDatabaseHandler;
import com.alribex.wordoftheday.Classes.WordItem;
import com.alribex.wordoftheday.R;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

/**
 * Receiver class for Word of the Day notifications
 */
public class MicrosoftHandler extends NotificationsHandler {
	/**
	 * A fixed ID, so each new word's notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 1;
	private SharedPreferences mAppPrefs;
	private Context mContext;
	private NotificationManager mNotificationManager;

	@Override
	//Tasks when word of the day notification is received
	public void onReceive(Context context, Bundle bundle) {
		mAppPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mContext = context;

		//Get the incoming word data
		WordItem newWord = new WordItem();
		// Reads the "word" and "definition" keys from the push payload. A missing key gives null.
		newWord.setWord(bundle.getString("word"));
		newWord.setDefinition(bundle.getString("definition"));

		//Save the incoming word of the day to local storage.
		EnglishDatabaseHandler mWordsHandler = new EnglishDatabaseHandler(context);
		// addWord returns false for a word already stored, so a repeated push raises no second
		// notification. Notifications stay on unless the user turns them off.
		boolean wasAdded = mWordsHandler.addWord(newWord);

		//Send notification to user of new word of the day if they still want notifications
		if (mAppPrefs.getBoolean(Constants.RECIEVE_NOTIFICATIONS, true) && wasAdded)
			sendNotification(newWord);
	}

	//Create notification and send it to the device
	private void sendNotification(WordItem newWord) {
		// mContext is set in onReceive, which is the only caller. Tapping the notification opens
		// WordsActivity and then dismisses it.
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		//Construct the notification
		Notification myNotification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.ic_main_launcher)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(mContext, 0,
						new Intent(mContext, WordsActivity.class), 0))
				.setContentTitle("Word of the Day")
				.setContentText(newWord.getWord())
				.setDefaults(Notification.DEFAULT_ALL)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(newWord.getWord() + ": " + newWord.getDefinition()))
				.build();

		//Display the notification to the user
		mNotificationManager.notify(NOTIFICATION_ID, myNotification);
	}
}
