/*
 * Sets up the about screen from the activity_about layout, enables the action bar's up arrow and
 * fills the about_version text with the build's version name.
 */
package com.alribex.wordoftheday.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alribex.wordoftheday.BuildConfig;
import com.alribex.wordoftheday.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		((TextView) findViewById(R.id.about_version)).setText(BuildConfig.VERSION_NAME);
	}
}
