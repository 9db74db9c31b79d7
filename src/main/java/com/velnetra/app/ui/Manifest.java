/*
 * Holds one string constant naming the app's JPush message permission.
 */
package com.velnetra.app.ui;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.velnetra.app.ui.permission.JPUSH_MESSAGE";
    }
}
