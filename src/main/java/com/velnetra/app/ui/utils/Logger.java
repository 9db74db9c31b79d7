/*
 * Provides one shared logger whose i, v, d, w and e methods pass a message to the Android log
 * under the tag "Logger", but only while the debug switch is on. The switch starts off, so nothing
 * is written until a caller calls setDeBug(true).
 */
package com.velnetra.app.ui.utils;

import android.util.Log;

/**
 * LogCat输出辅助类，当deBug为false，则不输出任何LogCat
 */
public class Logger {
    private static Logger logger;
    private static final String TAG = Logger.class.getSimpleName();
    private boolean deBug = false;// debug 开关

    /**
     * Uses double-checked creation under the class lock, so concurrent first calls still build a
     * single instance.
     */
    public static Logger init() {
        if (logger == null) {
            synchronized (Logger.class) {
                if (logger == null) {
                    logger = new Logger();
                }
            }
        }
        return logger;
    }

    public void setDeBug(boolean deBug) {
        this.deBug = deBug;
    }

    public void i(String msg) {
        if (deBug) {
            Log.i(TAG, msg);
        }
    }

    public void v(String msg) {
        if (deBug) {
            Log.v(TAG, msg);
        }
    }

    public void d(String msg) {
        if (deBug) {
            Log.d(TAG, msg);
        }
    }

    public void w(String msg) {
        if (deBug) {
            Log.w(TAG, msg);
        }
    }

    public void e(String msg) {
        if (deBug) {
            Log.e(TAG, msg);
        }
    }

}
