package com.example.view;

/**
 * This animation moves the view's center according to a velocity until it comes
 * to a stop due to friction.
 */
public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f; // deceleration factor
	private float threshold = 10f; // velocity threshold

	private FlingAnimationListener listener;

	public FlingAnimation() {
	}

	@Override
	public boolean update(GestureImageView view, long duration) {
		// Converts ms to seconds. Example: 1000 px/s over a 16 ms frame moves 16 px.
		float seconds = (float) duration / 1000;
		float distanceX = velocityX * seconds;
		float distanceY = velocityY * seconds;

		// Decelerate over time
		velocityX *= factor;
		velocityY *= factor;

		// Keep moving while both velocities are above the minimum threshold
		boolean moving = (Math.abs(velocityX) > threshold)
				&& (Math.abs(velocityY) > threshold);

		if (listener != null) {
			listener.onMove(distanceX, distanceY);

			if (!moving) {
				listener.onComplete();
			}
		}

		// Returning false ends the animation.
		return moving;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
