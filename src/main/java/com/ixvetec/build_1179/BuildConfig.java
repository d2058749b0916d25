package com.ixvetec.build_1179;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
