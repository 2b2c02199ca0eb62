package com.galrorex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import java.util.Locale;

/**
 * Keeps the chosen language in SharedPreferences and applies it. Hebrew ("he") is the default
 * until a language is chosen.
 */
public class LocaleHelper {
    private static final String PREFS_NAME = "settings";
    private static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_LANGUAGE, "he");
    }

    /**
     * Saves the choice and applies it to the context's resources. The returned context is the one
     * attachBaseContext should hand on.
     */
    public static Context setLocale(Context context, String language) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_LANGUAGE, language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /**
     * Right-to-left for Hebrew, left-to-right for any other language.
     */
    public static void setLayoutDirection(View view, String language) {
        view.setLayoutDirection("he".equals(language)
                ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
