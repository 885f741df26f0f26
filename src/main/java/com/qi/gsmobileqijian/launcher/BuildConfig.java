package com.qi.gsmobileqijian.launcher;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
