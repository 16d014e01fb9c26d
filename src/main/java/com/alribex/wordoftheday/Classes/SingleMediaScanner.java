/*
 * Asks the media scanner to scan one file. The constructor connects, the connected callback starts
 * the scan, and the completion callback disconnects.
 */
package com.alribex.wordoftheday.Classes;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Has the media scanner scan one file, so it shows in the gallery
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection mScanner;
	private File mFile;

	public SingleMediaScanner(Context context, File file) {
		mFile = file;
		mScanner = new MediaScannerConnection(context, this);
		mScanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type makes the scanner infer the type from the file's extension.
		mScanner.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mScanner.disconnect();
	}
}
