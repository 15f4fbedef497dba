package org.brilerix.one2one;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
