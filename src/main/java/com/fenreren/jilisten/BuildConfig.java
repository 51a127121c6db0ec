package com.fenreren.jilisten;

/** 
 *         自动生成BuildConfig参数类.
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
