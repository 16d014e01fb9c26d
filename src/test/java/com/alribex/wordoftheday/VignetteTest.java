/*
 * Robolectric tests, with native graphics so that bitmaps hold real pixels, of making a vignette
 * from a card's menu. The list asks for an image, then for a crop, then saves the result, shows a
 * toast and opens the image in a viewer. pick answers the image request with a file URI or a
 * cancel. pickAndCrop writes a solid-colour JPEG, runs the crop activity that the list asked for
 * and returns its result, then waits for the toast.
 */
package com.alribex.wordoftheday;

import static com.alribex.wordoftheday.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.alribex.wordoftheday.Activities.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VignetteTest {
	/**
	 * The solid colour of each test photo, against which pixels are compared.
	 */
	private static final int PHOTO = Color.rgb(40, 90, 160);

	/** Picks "Create vignette" on the list's first card and answers the image picker. */
	private static WordsActivity pick(Uri image) throws Exception {
		StartTest.store("serendipity", "A happy accident.");
		WordsActivity words = Host.launchAfterFirstRun();
		Host.pickFromCardMenu(words, 0, R.id.card_create_vignette);
		IntentForResult picker = shadowOf(words).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		shadowOf(words).receiveResult(picker.intent, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				image == null ? null : new Intent().setData(image));
		return words;
	}

	private static boolean near(int a, int b, int tolerance) {
		// True when red, green and blue each differ by at most the tolerance, which absorbs JPEG
		// loss; alpha is not compared.
		return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
	}

	/** Picks a photo of one colour, width x height, and runs the crop that the list then asks for. */
	private static WordsActivity pickAndCrop(int width, int height) throws Exception {
		File photo = new File(app().getFilesDir(), "photo.jpg");
		Bitmap solid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		solid.eraseColor(PHOTO);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			solid.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		WordsActivity words = pick(Uri.fromFile(photo));

		IntentForResult crop = shadowOf(words).getNextStartedActivityForResult();
		// Running only create is enough for the crop activity to set its result and finish.
		Activity cropper = Robolectric.buildActivity(Class.forName(crop.intent.getComponent().getClassName()).asSubclass(Activity.class), crop.intent).create().get();
		// Dropping the crop request leaves the viewer intent as the next started activity read
		// later.
		shadowOf(app()).clearNextStartedActivities();
		shadowOf(words).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// A toast appears both on success and on error, so results are read only after it.
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		return words;
	}

	@Test
	public void pickedPhotoBecomesAVignetteUnderDcimCamera() throws Exception {
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		pickAndCrop(4000, 3000);

		Intent viewer = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		File vignette = new File(viewer.getData().getPath());
		assertEquals(camera, vignette.getParentFile());
		assertEquals("Vignette Created", ShadowToast.getTextOfLatestToast());

		Bitmap made = BitmapFactory.decodeFile(vignette.getPath());
		assertEquals(1920, made.getWidth());
		assertEquals(1080, made.getHeight());
		// (600, 700) lies outside the card area checked below, so it must keep the photo colour
		// within 12 per channel.
		assertTrue(near(PHOTO, made.getPixel(600, 700), 12));
		boolean cardShows = false;
		// Scans every second pixel of the top-right region for a colour far from the photo's,
		// taken as the drawn card.
		for (int x = 1240; x < 1880 && !cardShows; x += 2)
			for (int y = 40; y < 400 && !cardShows; y += 2)
				cardShows = !near(PHOTO, made.getPixel(x, y), 60);
		assertTrue("the word's card shows top right", cardShows);
	}

	@Test
	public void vignetteThatCannotBeSavedToastsAnError() throws Exception {
		pickAndCrop(400, 300);
		assertEquals("Error Creating Vignette", ShadowToast.getTextOfLatestToast());
		// No viewer is opened when saving fails.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void cancelledPickToastsAnError() throws Exception {
		pick(null);
		assertEquals("There was an error opening your image", ShadowToast.getTextOfLatestToast());
	}
}
