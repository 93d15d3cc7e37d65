package com.im.bm.utils.multiLanguage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The stored language settings: the user's choice (0 follow the system, 1 simplified Chinese, 2
 * traditional Chinese, 3 English) and the system's own locale, remembered before the app's
 * locale is applied over it.
 */
public class SPUtil {
    private static final String PREFS = "multi_language";
    private static final String KEY_SELECT = "select_language";
    private static final String KEY_SYSTEM = "system_language";

    private static SPUtil instance;
    private final SharedPreferences prefs;

    private SPUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SPUtil(app != null ? app : context);
        }
        return instance;
    }

    public int getSelectLanguage() {
        return prefs.getInt(KEY_SELECT, 0);
    }

    public void saveLanguage(int select) {
        prefs.edit().putInt(KEY_SELECT, select).apply();
    }

    /** The system locale last remembered; the JVM default before any. */
    public Locale getSystemCurrentLocal() {
        String tag = prefs.getString(KEY_SYSTEM, null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public void setSystemCurrentLocal(Locale locale) {
        prefs.edit().putString(KEY_SYSTEM, locale.toLanguageTag()).apply();
    }
}
