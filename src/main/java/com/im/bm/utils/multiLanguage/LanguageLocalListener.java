package com.im.bm.utils.multiLanguage;

import android.content.Context;

import java.util.Locale;

/**
 * Tells MultiLanguage which locale the app is to show.
 */
public interface LanguageLocalListener {
    Locale getSetLanguageLocale(Context context);
}
