// Stand-in for the crop library's CropImageIntentBuilder, which no registry serves: builds the
// intent that opens the crop activity, CropImage.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {
	private final int mAspectX, mAspectY, mOutputX, mOutputY;
	private final Uri mSaveUri;
	private Uri mSourceImage;

	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
		mAspectX = aspectX;
		mAspectY = aspectY;
		mOutputX = outputX;
		mOutputY = outputY;
		mSaveUri = saveUri;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		mSourceImage = sourceImage;
		return this;
	}

	public Intent getIntent(Context context) {
		return new Intent(context, CropImage.class)
				.setData(mSourceImage)
				.putExtra("aspectX", mAspectX)
				.putExtra("aspectY", mAspectY)
				.putExtra("outputX", mOutputX)
				.putExtra("outputY", mOutputY)
				.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
	}
}
