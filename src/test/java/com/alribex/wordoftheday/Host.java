package com.alribex.wordoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alribex.wordoftheday.Activities.WelcomeActivity;
import com.alribex.wordoftheday.Activities.WordsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host does for the tests and the start command: launching, waiting, reading the list. */
public final class Host {
	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static WordsActivity launch() throws ClassNotFoundException {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (WordsActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Launches the list with its first run already done. */
	public static WordsActivity launchAfterFirstRun() throws ClassNotFoundException {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("FirstRun", false).commit();
		return launch();
	}

	/** Starts the welcome screen that the list asked for, as Android would. */
	public static ActivityController<WelcomeActivity> openWelcome(IntentForResult asked) {
		assertEquals(WelcomeActivity.class.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, asked.intent).setup();
	}

	/** Waits for the welcome screen to close and hands its result to the list. */
	public static void returnWelcomeResult(Activity words, IntentForResult asked, Activity welcome) throws InterruptedException {
		waitFor(welcome::isFinishing);
		shadowOf(words).receiveResult(asked.intent, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The cards that the word list shows, each as "word | definition | date". */
	public static List<String> cards(Activity words) {
		ListView list = words.findViewById(R.id.wordList);
		ListAdapter adapter = list.getAdapter();
		List<String> cards = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View card = adapter.getView(i, null, list);
			cards.add(text(card, R.id.tvWord) + " | " + text(card, R.id.tvDefinition) + " | " + text(card, R.id.word_date));
		}
		return cards;
	}

	/** Taps the menu button of the list's card at position and picks the item from its menu. */
	public static void pickFromCardMenu(Activity words, int position, int item) {
		ListView list = words.findViewById(R.id.wordList);
		list.getChildAt(position).findViewById(R.id.cardOptions).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	private static CharSequence text(android.view.View card, int id) {
		return ((TextView) card.findViewById(id)).getText();
	}
}
