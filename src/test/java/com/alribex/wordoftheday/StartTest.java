/*
 * Robolectric tests of launching the word list. Stored words are listed newest first and a
 * pull-down refresh rebuilds the list. A first run fetches today's word through the welcome
 * screen. A failed fetch cancels the welcome screen and leaves the first run pending. The fetch
 * tests point Ion's proxy at a local port, served either by WordApiServer or by a bare socket that
 * the test answers by hand.
 */
package com.alribex.wordoftheday;

import static com.alribex.wordoftheday.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.alribex.wordoftheday.Activities.WelcomeActivity;
import com.alribex.wordoftheday.Activities.WordsActivity;
import com.alribex.wordoftheday.Classes.EnglishDatabaseHandler;
import com.alribex.wordoftheday.Classes.WordItem;
import com.alribex.wordoftheday.Services.RegistrationService;
import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import vocabulary.WordApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Set only by serveWords, and stopped after each test so that its port is freed.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	static void store(String word, String definition) {
		WordItem item = new WordItem();
		item.setWord(word);
		item.setDefinition(definition);
		new EnglishDatabaseHandler(app()).addWord(item);
	}

	@Test
	public void launcherListsStoredWordsNewestFirstAndPullingDownRebuildsTheList() throws Exception {
		store("ephemeral", "Lasting for a very short time.");
		store("quixotic", "Exceedingly idealistic.");
		WordsActivity words = Host.launchAfterFirstRun();

		List<String> cards = Host.cards(words);
		assertEquals(2, cards.size());
		// quixotic was stored second, so it heads the newest-first list.
		assertTrue(cards.get(0), cards.get(0).startsWith("quixotic | Exceedingly idealistic. | "));
		assertTrue(cards.get(1).startsWith("ephemeral | "));

		store("serendipity", "A happy accident.");
		// serendipity is stored after launch, so only a rebuilt list can show it.
		pullDown(words.findViewById(R.id.swipe2refresh));
		// Robolectric draws no frames: draw the screen at the frame time, so the spinner's animation
		// ends and the layout calls its refresh listener
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		Host.waitFor(() -> {
			View decor = words.getWindow().getDecorView();
			// Setting the drawing time to the current clock makes each draw advance the refresh
			// animation; the wait ends once the list has three cards.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(screen);
			return Host.cards(words).size() == 3;
		});
		assertTrue(Host.cards(words).get(0).startsWith("serendipity | A happy accident. | "));
	}

	private static void pullDown(View view) {
		// Fifty moves run from y 20 to y 1000 down the view's centre, each timed y milliseconds
		// after the down, so the drag lasts one second before release.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 20; y <= 1000; y += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
	}

	private int serveWords(String lines) throws Exception {
		Path file = Files.createTempFile("words", ".txt");
		// Each line is word TAB definition. The server picks the line by today's epoch day modulo
		// the line count, so a one-line file always serves that line.
		Files.writeString(file, lines);
		// Port 0 lets the system pick a free port, which is read back on the next line.
		server = WordApiServer.start(0, file);
		return server.getAddress().getPort();
	}

	@Test
	public void firstRunStoresTodaysWordClosesWelcomeAndListsIt() throws Exception {
		// With the proxy set, the app's word request goes to this local server whatever host it
		// names.
		Ion.getDefault(app()).configure().proxy("127.0.0.1", serveWords("ephemeral\tLasting for a very short time.\n"));
		WordsActivity words = Host.launch();
		IntentForResult asked = shadowOf(words).getNextStartedActivityForResult();
		ActivityController<WelcomeActivity> welcome = Host.openWelcome(asked);
		// The welcome screen has already started RegistrationService by the end of its setup.
		assertEquals(RegistrationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		Host.returnWelcomeResult(words, asked, welcome.get());
		assertEquals(Activity.RESULT_OK, shadowOf(welcome.get()).getResultCode());

		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("FirstRun", true));
		assertTrue(Host.cards(words).get(0).startsWith("ephemeral | Lasting for a very short time. | "));
		shadowOf(app()).clearNextStartedActivities();
		// FirstRun is now false, so a fresh launch starts no activity and does not ask for the
		// welcome screen again.
		assertEquals(null, shadowOf(Host.launch()).getNextStartedActivity());
	}

	@Test
	public void failedRequestClosesWelcomeAndTheNextLaunchAsksAgain() throws Exception {
		// This socket accepts the request but sends no reply on its own, so the test decides when
		// and how the fetch answers.
		try (ServerSocket unavailable = new ServerSocket(0)) {
			Ion.getDefault(app()).configure().proxy("127.0.0.1", unavailable.getLocalPort());
			WordsActivity words = Host.launch();
			IntentForResult asked = shadowOf(words).getNextStartedActivityForResult();
			ActivityController<WelcomeActivity> welcome = Host.openWelcome(asked);

			Socket request = unavailable.accept();
			welcome.get().onBackPressed();
			// Back is ignored while the request is pending.
			assertFalse(welcome.get().isFinishing());
			// A 503 with an empty body makes the fetch fail, and the welcome screen then finishes
			// with RESULT_CANCELED.
			request.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n".getBytes());
			request.close();

			Host.returnWelcomeResult(words, asked, welcome.get());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(welcome.get()).getResultCode());
			assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("FirstRun", false));
			assertTrue(Host.cards(words).isEmpty());
			shadowOf(app()).clearNextStartedActivities();
			assertEquals(WelcomeActivity.class.getName(), shadowOf(Host.launch()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
