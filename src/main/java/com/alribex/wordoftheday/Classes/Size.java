package com.alribex.wordoftheday.Classes;

/**
 * Holds a width and height pair
 */
public class Size {
	/**
	 * Final fields, so a Size never changes after construction.
	 */
	public final int Width, Height;

	public Size(int theWidth, int theHeight) {
		Width = theWidth;
		Height = theHeight;
	}
}
