package com.example.piccclub;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
