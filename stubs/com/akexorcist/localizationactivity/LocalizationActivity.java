// Stand-in for the LocalizationActivity library (com.akexorcist:localizationactivity), which no
// registry serves: an AppCompatActivity that keeps the chosen language in SharedPreferences,
// applies it to the configuration when the activity starts, and recreates itself when the
// language changes.
package com.akexorcist.localizationactivity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public abstract class LocalizationActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "localization_activity";
    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "en";

    private Locale appliedLocale;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(applyLocale(newBase, storedLocale(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appliedLocale = storedLocale(this);
        applyLocale(this, appliedLocale);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another activity may have chosen a language since this one was created.
        if (!storedLocale(this).equals(appliedLocale))
            recreate();
    }

    /** Stores the language ("th", "en", ...) and recreates the activity when it changes. */
    public void setLanguage(String language) {
        Locale locale = new Locale(language);
        if (locale.equals(getCurrentLanguage()))
            return;
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage()).commit();
        recreate();
    }

    /** The stored language, English until one is chosen. */
    public Locale getCurrentLanguage() {
        return storedLocale(this);
    }

    private static Locale storedLocale(Context context) {
        return new Locale(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, DEFAULT_LANGUAGE));
    }

    @SuppressWarnings("deprecation")
    private static Context applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }
}
