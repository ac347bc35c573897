/*
 * Static holder for an application Context and an Application. Getters return null until the
 * matching inject method runs.
 */
package com.game.sdk.util;

import android.app.Application;
import android.content.Context;

public class ContextManager {
    private static Context applicationContext;
    private static Application application;

    public ContextManager() {
    }

    public static void injectGlobalContext(Context context) {
        // Stores the application context, so an Activity passed in is not retained.
        applicationContext = context.getApplicationContext();
    }

    public static void injectApplication(Application app) {
        application = app;
    }

    public static Context getGlobalContext() {
        return applicationContext;
    }

    public static Application getApplication() {
        return application;
    }
}
