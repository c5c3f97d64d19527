package com.gallarel.bj12396;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
