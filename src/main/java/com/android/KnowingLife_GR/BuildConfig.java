package com.android.KnowingLife_GR;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
