/*
 * Robolectric tests of the word list's options and card menus. Settings flips the notifications
 * preference and saves it whether the screen is left by up or by back, about shows the app name
 * and version, and a card's menu opens the word's Wiktionary page. The open helper clicks a menu
 * item, checks which activity the list started and builds that activity with setup so the test can
 * drive it.
 */
package com.alribex.wordoftheday;

import static com.alribex.wordoftheday.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alribex.wordoftheday.Activities.AboutActivity;
import com.alribex.wordoftheday.Activities.SettingsActivity;
import com.alribex.wordoftheday.Activities.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/** Picks an item of the list's options menu and starts the screen it asks for. */
	private static <T extends Activity> T open(WordsActivity words, int item, Class<T> screen) {
		shadowOf(words).clickMenuItem(item);
		Intent started = shadowOf(words).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static int indicator(Activity settings) {
		// The cast throws unless checked_view's background is a ColorDrawable. Its colour is
		// main_blue while notifications are on and disabled_black while they are off.
		return ((ColorDrawable) settings.findViewById(R.id.checked_view).getBackground()).getColor();
	}

	@Test
	public void settingsRowFlipsNotificationsAndLeavingByUpOrBackSavesThem() throws Exception {
		WordsActivity words = Host.launchAfterFirstRun();
		SettingsActivity settings = open(words, R.id.action_settings, SettingsActivity.class);
		assertEquals(app().getColor(R.color.main_blue), indicator(settings));

		settings.findViewById(R.id.recieve_notification).performClick();
		assertEquals(app().getColor(R.color.disabled_black), indicator(settings));
		shadowOf(settings).clickMenuItem(android.R.id.home);
		// Reading with a default of true proves that up saved false, rather than leaving the key
		// absent.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("receiveNotifications", true));

		settings = open(words, R.id.action_settings, SettingsActivity.class);
		assertEquals(app().getColor(R.color.disabled_black), indicator(settings));
		settings.findViewById(R.id.recieve_notification).performClick();
		settings.onBackPressed();
		// The default of false here proves that back saved true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("receiveNotifications", false));
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		AboutActivity about = open(Host.launchAfterFirstRun(), R.id.action_about, AboutActivity.class);
		// The text comes from BuildConfig.VERSION_NAME, so this assertion must change whenever the
		// build's version name does.
		assertEquals("v1.3.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		assertEquals("Word of the Day", ((TextView) ((android.view.ViewGroup) about.findViewById(R.id.about_version).getParent()).getChildAt(0)).getText().toString());
	}

	@Test
	public void cardMenuOpensTheWordInWiktionary() throws Exception {
		StartTest.store("ice cream", "A frozen dessert.");
		WordsActivity words = Host.launchAfterFirstRun();
		Host.pickFromCardMenu(words, 0, R.id.card_open_wiktionary);

		Intent browser = shadowOf(words).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The space in the stored word becomes an underscore in the page path.
		assertEquals("https://en.wiktionary.org/wiki/ice_cream", browser.getDataString());
	}
}
