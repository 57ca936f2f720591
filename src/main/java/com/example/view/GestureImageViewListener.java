package com.example.view;

/**
 * Receives scale, position and touch updates.
 */
public interface GestureImageViewListener {
	/**
	 * Called with the current scale factor.
	 */
	public void onScale(float scale);

	public void onPosition(float x, float y);

	public void onTouch(float x, float y);
}
