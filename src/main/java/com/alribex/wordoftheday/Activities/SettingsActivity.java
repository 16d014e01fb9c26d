package com.alribex.wordoftheday.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.alribex.wordoftheday.Classes.Constants;
import com.alribex.wordoftheday.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private SharedPreferences mAppPrefs;
	private Boolean mRecieveNotificatins;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mAppPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//handle on click actions
		findViewById(R.id.recieve_notification).setOnClickListener(this);
		
		loadSettings();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.recieve_notification:
			// Unboxes the Boolean, so loadSettings in onCreate must have set it before any click
			// arrives.
			mRecieveNotificatins = !mRecieveNotificatins;
			animateChange(findViewById(R.id.checked_view), mRecieveNotificatins);
			saveSettings();
			break;
		}
	}

	
	/**
	 * The toggle state is shown by background colour only: main_blue when on, disabled_black when
	 * off.
	 */
	private void animateChange(View view, boolean setValue)
	{
		if (setValue)
			view.setBackgroundColor(getResources().getColor(R.color.main_blue));
		else
			view.setBackgroundColor(getResources().getColor(R.color.disabled_black));
	}
	
	/**
	 * loads the saved settings for the app
	 */
	private void loadSettings(){
		// Defaults to true, so notifications count as on until saved otherwise.
		mRecieveNotificatins = mAppPrefs.getBoolean(Constants.RECIEVE_NOTIFICATIONS, true);
		animateChange(findViewById(R.id.checked_view), mRecieveNotificatins);
	}
	
	/**
	 * Saves the settings to the devices
	 */
	private void saveSettings(){
		mAppPrefs.edit().putBoolean(Constants.RECIEVE_NOTIFICATIONS, mRecieveNotificatins).apply();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Each flip is saved as it happens, so the toggle persists however the screen is left.
		saveSettings();
	}
}
