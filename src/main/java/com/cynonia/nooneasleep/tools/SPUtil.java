/*
 * Process-wide wrapper around one private SharedPreferences file named "sp", created lazily on the
 * first getInstance call and shared by every caller. Writes use apply, so they are asynchronous;
 * reads fall back to fixed defaults.
 */
package com.cynonia.nooneasleep.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SPUtil instance;
    private SharedPreferences mSp;
    private static String fileName = "sp";

    private SPUtil(Context context) {
        mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used, and later ones are ignored; synchronized so that
     * concurrent first calls build one instance.
     */
    public static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtil(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void putInt(String key, int value) {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }
    public String getString(String key) {
        if (mSp != null) {
            // A missing key returns an empty string.
            return mSp.getString(key, "");
        }
        return "";
    }
    public int getInt(String key) {
        if (mSp != null) {
            // A missing key returns 10, so callers cannot tell a stored 10 from an absent key.
            return mSp.getInt(key, 10);
        }
        return 10;
    }
}
