package com.example.view;

/**
 * Listens to movement and completion events of a FlingAnimation.
 */
public interface FlingAnimationListener {
	/**
	 * Distance moved during a single update.
	 */
	public void onMove(float dx, float dy);

	/**
	 * Called once, right after the last onMove.
	 */
	public void onComplete();

}
