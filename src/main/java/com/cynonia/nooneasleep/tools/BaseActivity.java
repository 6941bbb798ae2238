/*
 * Base activity that wraps each new context in the language saved under "language" and sets the
 * screen size adaptation rules for the autosize library.
 */
package com.cynonia.nooneasleep.tools;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseActivity extends AppCompatActivity implements CustomAdapt {
    @Override
    protected void attachBaseContext(Context newBase) { //use LanguageUtil.java to get updateResources
        // When no language is stored, LanguageUtil returns the context unchanged and the device
        // locale stays.
        String language = SPUtil.getInstance(MyApplication.getContext()).getString("language");
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language));
    }
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 411;
    }
}
