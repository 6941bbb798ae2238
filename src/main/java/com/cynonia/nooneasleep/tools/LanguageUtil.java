package com.cynonia.nooneasleep.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Returns a context using the given language on API 24 and above when one is given, otherwise
     * the given context.
     */
    public static Context attachBaseContext(Context context, String newLanguage) {
        // Below API 24 the context is returned as is, so the stored language is not applied there;
        // with no language stored it is returned as is too, and the device's languages stand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && newLanguage != null && !newLanguage.equals("")) {
            return updateResources(context, newLanguage);
        }
        return context;
    }
    /*
     * context update
     */
    @TargetApi(24)
    private static Context updateResources(Context context, String newLanguage) {
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());   // copy of the old configuration

        Locale newLocal = Locale.forLanguageTag(newLanguage);
        // Only the chosen locale is listed, so the device's locale list is replaced rather than
        // extended.
        LocaleList localeList = new LocaleList(newLocal);   //one language at a time

        configuration.setLocales(localeList);   //set new configuration (locale)
        configuration.setLocale(newLocal);
        // The given context keeps its resources; callers must use the returned context to see the
        // new locale.
        return context.createConfigurationContext(configuration);   //new context
    }

    @Deprecated
    public static void changeAppLanguage(Context context,String newLanguage)
    {
        // Null or empty values leave the current locale untouched.
        if(newLanguage == null || newLanguage.equals("")){
            return;
        }
        Resources resources = context.getResources();
        Locale locale = Locale.forLanguageTag(newLanguage);
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);  //set new configuration (locale)
        // This changes the shared Resources in place for every holder of them.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
