package com.valsadex.uirelated.otherabout.Language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.Locale;

/**
 * Text of the app in the language the user chose. The choice is kept in the preferences under
 * LANGUAGE_KEY as one of the names below; with no choice the phone's language is followed.
 */
public class Strings {

    public static final String LANGUAGE_KEY = "APP_LANGUAGE";
    public static final String SCHINESE = "schinese";
    public static final String TCHINESE = "tchinese";
    public static final String ENGLISH = "english";

    /**
     * These cache the resources for the chosen language. They are rebuilt when the language or the
     * base context changes.
     */
    private static String sResLanguage;
    private static Context sResBase;
    private static Resources sResources;

    /**
     * The chosen language: "schinese", "tchinese" or "english".
     */
    public static String getLanguage() {
        String language = null;
        WDApplication app = WDApplication.getInstance();
        if (app != null) {
            // Before the application exists, no stored choice can be read and the phone's language
            // is used.
            language = new SpUtils(app).getString(LANGUAGE_KEY, null);
        }
        if (TextUtils.isEmpty(language)) {
            // An empty stored value counts the same as no choice.
            language = languageOf(Locale.getDefault());
        }
        return language;
    }

    /**
     * The string resource id in the chosen language.
     */
    public static String getString(int id, Context context) {
        return getResources(context).getString(id);
    }

    /**
     * The same, through the application's resources.
     */
    public static String getString(int id) {
        return getString(id, WDApplication.getInstance());
    }

    /**
     * Synchronized because the three cached fields are checked and replaced together.
     */
    private static synchronized Resources getResources(Context context) {
        String language = getLanguage();
        // field initialisers of an activity ask before it has a base context: the application's resources serve then
        Context base = context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null ? WDApplication.getInstance()
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Repeated lookups in the same language share one configuration context instead of
        // creating a new one on every call.
        if (sResources == null || base != sResBase || !language.equals(sResLanguage)) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            // Only the locale changes; the rest of the base configuration is copied as it is.
            config.setLocale(localeOf(language));
            // A separate context is used, so the application's own configuration and resources are
            // left untouched.
            sResources = base.createConfigurationContext(config).getResources();
            sResLanguage = language;
            sResBase = base;
        }
        return sResources;
    }

    private static String languageOf(Locale locale) {
        // Any phone language other than Chinese maps to English.
        if (!"zh".equals(locale.getLanguage())) {
            return ENGLISH;
        }
        String country = locale.getCountry();
        // Hant script or the TW, HK or MO regions mean traditional. Example: zh_TW gives tchinese,
        // while zh_CN and zh_SG give simplified.
        boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        return traditional ? TCHINESE : SCHINESE;
    }

    private static Locale localeOf(String language) {
        if (SCHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (TCHINESE.equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        // An unknown stored name also falls back to English.
        return Locale.ENGLISH;
    }
}
