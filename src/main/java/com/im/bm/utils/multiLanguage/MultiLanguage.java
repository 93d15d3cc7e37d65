package com.im.bm.utils.multiLanguage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language (as the registered listener names it) to contexts and to the app's
 * resources. Before init every context keeps the system's language.
 */
public class MultiLanguage {
    private static LanguageLocalListener listener;

    public static void init(LanguageLocalListener languageLocalListener) {
        listener = languageLocalListener;
    }

    /** A context that shows the app's language, for attachBaseContext. */
    public static Context setLocal(Context context) {
        if (listener == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(listener.getSetLanguageLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /** Switches the application's resources to the app's language. */
    @SuppressWarnings("deprecation")
    public static void setApplicationLanguage(Context context) {
        if (listener == null) {
            return;
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = listener.getSetLanguageLocale(context);
        configuration.setLocale(locale);
        Locale.setDefault(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** After a system configuration change the app's language is applied again. */
    public static void onConfigurationChanged(Context context) {
        setApplicationLanguage(context);
    }
}
