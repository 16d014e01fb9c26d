package com.alribex.wordoftheday.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.alribex.wordoftheday.Classes.EnglishDatabaseHandler;
import com.alribex.wordoftheday.Classes.WordItem;
import com.alribex.wordoftheday.R;
import com.alribex.wordoftheday.Services.RegistrationService;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_welcome);

		// Registration starts at the same time as the word request and does not depend on its
		// result.
		Intent registerService = new Intent(this, RegistrationService.class);
		startService(registerService);
		
		getCurrentWords();
	}

	private void getCurrentWords(){
		Ion.with(this, "http://api.vocabulary.example/api/CurrentWord?sendforeignword=0")
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				// A failed request leaves result null and closes this screen with RESULT_CANCELED,
				// so FirstRun stays true and the next launch asks again.
				if (result !=null){
					WordItem newWord = new WordItem();
					JsonObject data = result.getAsJsonObject("data");
					newWord.setWord(data.get("word").getAsString());
					newWord.setDefinition(data.get("definition").getAsString());
					
					EnglishDatabaseHandler DatabaseHandler = new EnglishDatabaseHandler(getApplicationContext());
					DatabaseHandler.addWord(newWord);
					
					// RESULT_OK makes WordsActivity clear its FirstRun flag and rebuild the list
					// from the stored word.
					setResult(RESULT_OK);
					finish();
				}
				else
					finish();
			}
		});
	}
	
	   /**
	    * Back does nothing, so this screen closes only when the word request ends.
	    */
	   @Override
	    public void onBackPressed() {
	        // Do Nothing
	    }
}
