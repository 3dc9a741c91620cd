package com.dorrolin.ledoapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
