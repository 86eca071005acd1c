package com.bralerix.plugin;

public final class BuildConfig {
    public static final boolean STICKER = false;
    public static final boolean SHOW_AD = true;
}
