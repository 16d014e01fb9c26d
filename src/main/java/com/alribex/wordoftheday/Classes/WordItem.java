/*
 * Holds one word record with its id, text, definition, link and a millisecond timestamp. Every
 * accessor passes its field through unchanged except getDate, which formats the timestamp as a
 * readable date string.
 */
package com.alribex.wordoftheday.Classes;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class to define the structure of a single word
 */
public class WordItem {
	/**
	 * Epoch milliseconds. If it is never set it stays 0, which getDate formats as the epoch start.
	 */
	private long date;
	private int wordId;
	private String wordLink;
	private String word;
	private String definition;

	public int getWordId() {
		return wordId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public String getWordLink() {
		return wordLink;
	}

	public void setWordLink(String wordLink) {
		this.wordLink = wordLink;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getDate() {
		// Uses full weekday and month names, a two-digit day and a four-digit year, in the default
		// locale and time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
		Calendar thisDate = Calendar.getInstance();
		thisDate.setTimeInMillis(date);
		return simpleDateFormat.format(thisDate.getTime());
	}

	public void setDate(long date) {
		this.date = date;
	}
}
