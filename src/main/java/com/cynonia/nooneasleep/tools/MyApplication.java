package com.cynonia.nooneasleep.tools;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs before a screen has its own, such as
 * BaseActivity.attachBaseContext.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
