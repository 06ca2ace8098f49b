/*
 * Android package names of three social apps, held in a class whose private constructor keeps it
 * from being instantiated.
 */
package com.dorrino.photo.editor.utils;

public class Constants {

    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    private Constants() {
    }
}
