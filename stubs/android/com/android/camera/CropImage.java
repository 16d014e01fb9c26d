// Stand-in for the crop library's crop screen, which no registry serves; it shows nothing. It
// crops the centre of the source image to the aspect ratio, scales it to outputX x outputY and
// writes it as JPEG to the output URI.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
			Bitmap source = BitmapFactory.decodeStream(in);
			int aspectX = intent.getIntExtra("aspectX", 1), aspectY = intent.getIntExtra("aspectY", 1);
			int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
			int height = width * aspectY / aspectX;
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX", width), intent.getIntExtra("outputY", height), true);
			try (OutputStream out = getContentResolver().openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
				scaled.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			setResult(RESULT_OK);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
