/*
 * Robolectric tests of push registration and delivery, with GoogleCloudMessaging and
 * NotificationHub keeping their ids in the gcm and notification_hub preference files. Helpers
 * start RegistrationService and run it as Android would, then poll until RegId appears in the
 * default preferences. push broadcasts a GCM receive intent and idles the main looper so that the
 * handler runs before any assertion.
 */
package com.alribex.wordoftheday;

import static com.alribex.wordoftheday.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alribex.wordoftheday.Activities.WordsActivity;
import com.alribex.wordoftheday.Classes.EnglishDatabaseHandler;
import com.alribex.wordoftheday.Services.RegistrationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** The id that the notification hub stand-in holds for this device. */
	private static String hubId() {
		// Registrations are stored under the hub name that the app gives NotificationHub, so this
		// key must match that name; null means no registration.
		return app().getSharedPreferences("notification_hub", Context.MODE_PRIVATE).getString("YOUR_NOTIFICATION_HUB_NAME", null);
	}

	/** Runs the service that was started, as Android would. */
	private static void runStartedService() {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(RegistrationService.class.getName(), started.getComponent().getClassName());
		// create then startCommand runs onCreate and onStartCommand. GCM register refuses the main
		// thread, so the id arrives later from another thread, and callers poll for it.
		Robolectric.buildService(RegistrationService.class, started).create().startCommand(0, 1);
	}

	/** Starts RegistrationService, as WelcomeActivity does, and runs it. */
	private static void startRegistration() {
		app().startService(new Intent(app(), RegistrationService.class));
		runStartedService();
	}

	private static void register() throws InterruptedException {
		startRegistration();
		Host.waitFor(() -> prefs().contains("RegId"));
	}

	/** Whether the GCM stand-in holds a registration id for this device. */
	private static boolean gcmHasId() {
		return app().getSharedPreferences("gcm", Context.MODE_PRIVATE).contains("regId");
	}

	private static void push(String word, String definition) {
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("word", word).putExtra("definition", definition));
		// Idling delivers the queued broadcast, so the push has been handled when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void registrationStoresTheIdThatTheHubHolds() throws Exception {
		register();
		assertEquals(prefs().getString("RegId", null), hubId());
	}

	@Test
	public void storedIdIsRegisteredWithTheHubAgainWithoutAskingGcm() throws Exception {
		prefs().edit().putString("RegId", "stored-id").commit();
		startRegistration();
		Host.waitFor(() -> "stored-id".equals(hubId()));
		// An empty gcm store shows that the stored id went to the hub without GCM register being
		// called.
		assertFalse(gcmHasId());
	}

	@Test
	public void appUpdateDropsTheIdAndRegistersAnew() throws Exception {
		register();
		String old = prefs().getString("RegId", null);

		// Package replacement must clear RegId and unregister from GCM before it starts a new
		// RegistrationService, which the test then runs itself.
		app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		Host.waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		assertFalse(prefs().contains("RegId"));
		assertFalse(gcmHasId());

		runStartedService();
		Host.waitFor(() -> prefs().contains("RegId"));
		// GCM ids end in a random UUID, so a fresh registration differs from the old one.
		assertNotEquals(old, prefs().getString("RegId", null));
		assertEquals(prefs().getString("RegId", null), hubId());
	}

	@Test
	public void pushedWordIsStoredAndNotified() throws Exception {
		register();
		push("ephemeral", "Lasting for a very short time.");

		assertEquals("ephemeral", new EnglishDatabaseHandler(app()).getAllWords().get(0).getWord());
		// 1 is the notification id under which the pushed word is posted.
		Notification shown = shadowOf(notifications()).getNotification(1);
		assertEquals("Word of the Day", shadowOf(shown).getContentTitle().toString());
		assertEquals("ephemeral", shadowOf(shown).getContentText().toString());
		assertEquals(WordsActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void repeatedWordAndNotificationsOffAreStoredSilently() throws Exception {
		register();
		push("ephemeral", "Lasting for a very short time.");
		// Cancelling the first notification lets the second push of the same word prove that it is
		// neither stored again nor notified.
		notifications().cancelAll();
		push("ephemeral", "Lasting for a very short time.");
		assertEquals(1, new EnglishDatabaseHandler(app()).getAllWords().size());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		// With receiveNotifications off, a new word is still stored, but no notification is
		// posted.
		prefs().edit().putBoolean("receiveNotifications", false).commit();
		push("quixotic", "Exceedingly idealistic.");
		assertEquals(2, new EnglishDatabaseHandler(app()).getAllWords().size());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
