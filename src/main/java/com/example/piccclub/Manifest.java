/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.example.piccclub;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.piccclub.permission.JPUSH_MESSAGE";
    }
}
