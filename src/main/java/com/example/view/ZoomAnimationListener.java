/*
 * Callback for animated zoom progress and its completion.
 */
package com.example.view;

public interface ZoomAnimationListener {
	void onZoom(float animatedValue, float initialValue, float finalValue);
	void onComplete();

}
