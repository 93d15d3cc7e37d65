package com.im.bm.utils.multiLanguage;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language: the locale of the user's choice, or the system's when the choice is to
 * follow it.
 */
public class LocalManageUtil {

    public static Locale getSetLanguageLocale(Context context) {
        switch (SPUtil.getInstance(context).getSelectLanguage()) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            default:
                return SPUtil.getInstance(context).getSystemCurrentLocal();
        }
    }

    /** Remembers the system's locale from a context the app's locale has not been applied to. */
    public static void saveSystemCurrentLanguage(Context context) {
        saveSystemCurrentLanguage(context, context.getResources().getConfiguration());
    }

    /** Remembers the system's locale from a configuration the system handed over. */
    public static void saveSystemCurrentLanguage(Context context, Configuration configuration) {
        SPUtil.getInstance(context).setSystemCurrentLocal(configuration.getLocales().get(0));
    }

    /** Stores the user's choice and applies it to the app. */
    public static void saveSelectLanguage(Context context, int select) {
        SPUtil.getInstance(context).saveLanguage(select);
        MultiLanguage.setApplicationLanguage(context);
    }
}
