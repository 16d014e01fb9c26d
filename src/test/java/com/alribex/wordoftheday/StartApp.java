package com.alribex.wordoftheday;

import static org.robolectric.Shadows.shadowOf;

import com.alribex.wordoftheday.Activities.WordsActivity;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Not a test: the host's part of README's start command. Starts the app from its launcher with
 * Ion's proxy at the word API stand-in on port word.api.port, lets the welcome screen fetch the
 * word, and prints the word list card by card.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Ion.getDefault(Host.app()).configure().proxy("127.0.0.1", Integer.getInteger("word.api.port"));
		WordsActivity words = Host.launch();
		IntentForResult welcome = shadowOf(words).getNextStartedActivityForResult();
		if (welcome != null)
			Host.returnWelcomeResult(words, welcome, Host.openWelcome(welcome).get());
		for (String card : Host.cards(words))
			System.out.println("CARD " + card);
	}
}
