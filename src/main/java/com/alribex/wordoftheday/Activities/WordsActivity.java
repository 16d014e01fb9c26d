/*
 * Lists the stored words, sends first-time users to the welcome screen, and builds "vignette"
 * images from a word and a user photo. The FirstRun preference stays true until the welcome screen
 * returns RESULT_OK. A vignette takes four steps through onActivityResult: createVignette keeps
 * the word in mSelectedWord, a content picker returns an image, a 16:9 crop writes it to the cache
 * file "cropped", and CreateComposite draws the photo, an overlay and a text card into a 1920x1080
 * JPEG under DCIM/Camera. When the background work succeeds, onPostExecute opens the file in a
 * viewer through mNewVignette.
 */
package com.alribex.wordoftheday.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.alribex.wordoftheday.Adapters.WordAdapter;
import com.alribex.wordoftheday.Classes.EnglishDatabaseHandler;
import com.alribex.wordoftheday.Classes.SingleMediaScanner;
import com.alribex.wordoftheday.Classes.Size;
import com.alribex.wordoftheday.Classes.WordItem;
import com.alribex.wordoftheday.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WordsActivity extends Activity {
	/**
	 * Request codes that onActivityResult uses to tell apart the welcome, pick and crop results.
	 */
	private static final int WELCOME_INTENT = 1;
	private static final String FIRSTRUN = "FirstRun";
	private static final int PICK_IMAGE = 2;
	private static final int CROP_IMAGE = 3;

	private SharedPreferences mAppPreferences;

	private SwipeRefreshLayout mRefreshLayout;

	private WordItem mSelectedWord;

	/**
	 * Set on the background thread by CreateComposite, read by displayVignetteImage on the UI
	 * thread, then cleared.
	 */
	private File mNewVignette;
	static final Size FULL_COMPOSITE_SIZE = new Size(1920,1080);
	/**
	 * Fractions of the composite size. For 1920x1080 they round to the rectangle (1240, 40, 1880,
	 * 400), exactly 640x360, the size of the text card.
	 */
	private static final RectF SCREEN_POSITION = new RectF(0.645833f, 0.037037f, 0.979167f, 0.370370f);
	private static final Paint SCALE_PAINT;
	private static final Paint SCREEN_PAINT;
	static {
		// Filtering and dithering smooth the bitmaps as drawBitmap scales them into their target
		// rectangles.
		SCALE_PAINT = new Paint();

		SCALE_PAINT.setFilterBitmap(true);
		SCALE_PAINT.setDither(true);

		SCREEN_PAINT = new Paint(SCALE_PAINT);

		// SCREEN blending gives 1-(1-a)(1-b), so dark parts of the text card let the photo show
		// through and light parts brighten it.
		SCREEN_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_words);


		mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe2refresh);
		mRefreshLayout.setColorScheme(R.color.main_blue, R.color.white, R.color.main_blue, R.color.white);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				BuildList();

			}
		});

		mAppPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// A missing key and a stored true both lead to the welcome screen; only a stored false
		// goes straight to the list.
		if (mAppPreferences.contains(FIRSTRUN)){
			if (mAppPreferences.getBoolean(FIRSTRUN, true))
				RunWelcome();
			else
				BuildList();
		}
		else
			RunWelcome();

		BuildList();
	}

	private void RunWelcome(){
		// FirstRun is written as true before launching, so the welcome screen shows again on the
		// next start unless it returns RESULT_OK.
		mAppPreferences.edit().putBoolean(FIRSTRUN, true).apply();

		Intent wIntent = new Intent(this, WelcomeActivity.class);
		startActivityForResult(wIntent, WELCOME_INTENT);
	}

	/**
	 * Rereads every word from the database and replaces the adapter. It runs on the UI thread, so
	 * the refresh indicator is cleared within the same call.
	 */
	private void BuildList() {
		mRefreshLayout.setRefreshing(true);
		EnglishDatabaseHandler mWordsHandler = new EnglishDatabaseHandler(this);
		List<WordItem> mAllWords = mWordsHandler.getAllWords();

		WordAdapter wordsAdapter = new WordAdapter(mAllWords, this);
		ListView lvWords = (ListView) findViewById(R.id.wordList);
		lvWords.setAdapter(wordsAdapter);

		mRefreshLayout.setRefreshing(false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.words, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()){
		case R.id.action_settings:
			Intent iSettings = new Intent(this, SettingsActivity.class);
			startActivity(iSettings);
			break;
		case R.id.action_about:
			Intent iAbout = new Intent(this, AboutActivity.class);
			startActivity(iAbout);
			break;
		}
		// Both handled items still fall through to the superclass, so its result is returned for
		// every item.
		return super.onOptionsItemSelected(item);
	}

	public void createVignette(WordItem selectedWord){
		// Kept for the crop step, which arrives in a later onActivityResult call.
		mSelectedWord = selectedWord;
		getVignetteImage();
	}

	private void getVignetteImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);	
	}

	private void displayVignetteImage(){
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mNewVignette), "image/*");
		startActivity(intent);

		// Cleared after the viewer intent is built, since that intent already holds the file URI.
		mNewVignette = null;
		Toast.makeText(getApplicationContext(), "Vignette Created", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
		case WELCOME_INTENT:
			// Success switches off the welcome flow and rebuilds the list so the word just saved
			// appears.
			if (resultCode == RESULT_OK){
				mAppPreferences.edit().putBoolean(FIRSTRUN, false).apply();
				BuildList();
			}			
			if (resultCode == RESULT_CANCELED)
				mAppPreferences.edit().putBoolean(FIRSTRUN, true).apply();

			break;
		case PICK_IMAGE:
			// A picker result without data, for example after backing out, only shows a toast.
			if (data != null){
				// The 16:9 aspect matches FULL_COMPOSITE_SIZE.
				CropImageIntentBuilder cropImage = new CropImageIntentBuilder(16, 9, FULL_COMPOSITE_SIZE.Width, FULL_COMPOSITE_SIZE.Height, Uri.fromFile(new File(getCacheDir(), "cropped")));
				cropImage.setSourceImage(data.getData());

				startActivityForResult(cropImage.getIntent(this), CROP_IMAGE);
			}
			else
				Toast.makeText(this, "There was an error opening your image", Toast.LENGTH_LONG).show();
			break;
		case CROP_IMAGE:
			if (resultCode != RESULT_CANCELED){
				// Reads the same cache file the crop intent was told to write. It runs on the
				// thread pool so the decode and compress stay off the UI thread.
				new CreateComposite(Uri.fromFile(new File(this.getCacheDir(), "cropped")), this, mSelectedWord).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		}	
	}
	public class CreateComposite extends AsyncTask<Void, Void, Boolean>{
		private Uri mImgPath;
		private Context mcContext;
		private WordItem mWordItem;

		public CreateComposite(Uri imgPath, Context cContext, WordItem thisWord){
            mImgPath = imgPath;
            mcContext = cContext;
            mWordItem = thisWord;
        }
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				// Any exception here, including a failed open, falls to the outer catch and yields
				// false.
				ParcelFileDescriptor parcelDescriptor = getContentResolver().openFileDescriptor(mImgPath, "r");
				FileDescriptor fdDescriptor = parcelDescriptor.getFileDescriptor();

				if (!fdDescriptor.valid()){
					parcelDescriptor.closeWithError("File Invalid");
					return false;
				}

				//detrmine size of image
				BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
				// Reads only outWidth and outHeight, without allocating pixels.
				bfoOptions.inJustDecodeBounds = true;
				Bitmap bitMain = BitmapFactory.decodeFileDescriptor(fdDescriptor, null, bfoOptions);

				Size sWhole = FULL_COMPOSITE_SIZE;

				//check if the image is forrect size
				if (bfoOptions.outHeight > sWhole.Height){
					bfoOptions.inJustDecodeBounds = false;
					bfoOptions.inSampleSize = calculateInSampleSize(bfoOptions, sWhole.Width, sWhole.Height);

					bitMain = BitmapFactory.decodeFileDescriptor(fdDescriptor, null, bfoOptions);

					parcelDescriptor.close();

					double dRatio = (double)bitMain.getHeight()/sWhole.Height;

					bitMain = Bitmap.createScaledBitmap(bitMain, (int)Math.round(bitMain.getWidth()/dRatio), sWhole.Height, true);
				}
				else {
					bitMain = BitmapFactory.decodeFileDescriptor(fdDescriptor);

					parcelDescriptor.close();
				}

				Bitmap bitWhole = Bitmap.createBitmap(sWhole.Width, sWhole.Height, Bitmap.Config.ARGB_8888);

				Canvas cBuild = new Canvas(bitWhole);

				// Fits the photo to the full width and centres it vertically. For 1920x1200,
				// iScaledHeight is 1200 and iTopOffset is -60, so the rectangle runs from -60 to
				// 1140 and 60 rows are cut from each edge.
				int iScaledHeight = (sWhole.Width * bitMain.getHeight())/bitMain.getWidth();
				int iTopOffset = (int)((sWhole.Height - iScaledHeight)/2f);

				cBuild.drawBitmap(bitMain, 
						null,
						new Rect(0, iTopOffset, sWhole.Width, sWhole.Height - (iTopOffset)),
						SCALE_PAINT);

				// The overlay is stretched over the whole frame whatever its own size.
				Bitmap bitVignette = BitmapFactory.decodeResource(mcContext.getResources(), R.drawable.vignette_overlay); 

				cBuild.drawBitmap(bitVignette, 
						null,
						new Rect(0, 0, sWhole.Width,sWhole.Height),
						SCALE_PAINT);

				Bitmap bView = loadBitmapFromView();

				// The card is already 640x360, so this pass keeps its size: iScaledHeight is 360
				// and the offset is 0.
				bView = resizeBitmap(bView, 640, 360);

				cBuild.drawBitmap(bView,
						null,
						new Rect(Math.round(SCREEN_POSITION.left * sWhole.Width),
								Math.round(SCREEN_POSITION.top * sWhole.Height),
								Math.round(SCREEN_POSITION.right * sWhole.Width),
								Math.round(SCREEN_POSITION.bottom * sWhole.Height)),
								SCREEN_PAINT);

				try { 
					// The name comes from the current time to the second, followed by "_x.jpg".
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String currentDateandTime = sdf.format(new Date());
					mNewVignette = new File(path, currentDateandTime + "_x" + ".jpg");
					OutputStream fOut = new FileOutputStream(mNewVignette); 
					bitWhole.compress(Bitmap.CompressFormat.JPEG, 100, fOut); 
					fOut.flush(); 
					fOut.close();

					new SingleMediaScanner(mcContext, mNewVignette);
				}
				catch (Exception e){
					Log.d("VignetteMaker", e.toString());
					// A failed write returns false, so onPostExecute shows the error toast instead
					// of opening a viewer.
					return false;
				}
			}
			catch (Exception e){
				e.printStackTrace();
				return false;
			}
			

			return true;
		}

		/**
		 * Doubles the power-of-two sample size while both half-dimensions, divided by it, still
		 * exceed the request. For 3840x2160 against 1920x1080 the halves are 1920x1080, the loop
		 * test fails at once, and it returns 1.
		 */
		public int calculateInSampleSize(BitmapFactory.Options bfoOptions, int iReqWidth, int iReqHeight){
			final int height = bfoOptions.outHeight;
			final int width = bfoOptions.outWidth;
			int inSampleSize = 1;

			if (height > iReqHeight || width > iReqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				while ((halfHeight / inSampleSize) > iReqHeight && (halfWidth / inSampleSize) > iReqWidth) {
					inSampleSize *= 2;
				}
			}

			return inSampleSize;
		}

		/**
		 * Draws bVig at the full target width, centred vertically on a transparent ARGB bitmap;
		 * rows outside the target are cut off or left transparent.
		 */
		public Bitmap resizeBitmap(Bitmap bVig, int width, int height){
			Bitmap bMini = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas cMini = new Canvas(bMini);
			int iScaledHeight = (width * bVig.getHeight())/bVig.getWidth();
			int iTopOffset = (int)((height - iScaledHeight)/2f);

			cMini.drawBitmap(bVig, 
					null,
					new Rect(0, iTopOffset, width, height - (iTopOffset)),
					SCALE_PAINT);

			return bMini;
		}

		public Bitmap loadBitmapFromView() {
			Bitmap bmp = Bitmap.createBitmap(640,360,Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// Uses the outer activity for its inflater. The card is inflated without a parent and
			// never attached, so it needs the exact measure and layout calls below before its
			// drawing cache holds anything.
			LayoutInflater inflater = (LayoutInflater)WordsActivity.this.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate (R.layout.textcard_layout, null);

			TextView tvWord = (TextView) layout.findViewById(R.id.tcWord);
			tvWord.setText(mWordItem.getWord());

			TextView tvDefinition = (TextView) layout.findViewById(R.id.tcDefinition);
			tvDefinition.setText(mWordItem.getDefinition());

			layout.setDrawingCacheEnabled(true);          
			// EXACTLY specs force the card to 640x360 whatever sizes the layout file asks for.
			layout.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
			layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());        
			canvas.drawBitmap(layout.getDrawingCache(), 0f, 0f, new Paint());


			return bmp;

		}

		@Override
		protected void onPostExecute(Boolean created) {
			// Runs on the UI thread, which allows the viewer intent and the toast.
			if (created)
				displayVignetteImage();
			else
				Toast.makeText(getApplicationContext(), "Error Creating Vignette", Toast.LENGTH_LONG).show();
		}
	}
}
