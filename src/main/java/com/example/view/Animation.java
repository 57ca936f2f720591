/*
 * One callback that updates a GestureImageView for a given time and returns a boolean.
 */
package com.example.view;

public interface Animation {
    public boolean update(GestureImageView view, long now);
}
