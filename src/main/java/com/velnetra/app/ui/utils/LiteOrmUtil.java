package com.velnetra.app.ui.utils;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

/**
 * Holds the app's one LiteOrm database (cascade mode, so mapped lists are saved and read with
 * their owner).
 */
public class LiteOrmUtil {
    private static final String DB_NAME = "appdog_liteorm.db";
    private static LiteOrmUtil instance;
    private final LiteOrm liteOrm;

    private LiteOrmUtil(Context context) {
        // The application context is kept, so the singleton never holds the Activity that first
        // asked for it.
        liteOrm = LiteOrm.newCascadeInstance(context.getApplicationContext(), DB_NAME);
    }

    /**
     * synchronized so that two threads cannot build two databases. After the first call, the
     * context argument is ignored.
     */
    public static synchronized LiteOrmUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LiteOrmUtil(context);
        }
        return instance;
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }
}
