/*
 * Holds one process-wide AppSettings with one typed Pref per stored setting, all backed by the
 * private "app_settings" preferences file. Each Pref reads its key and falls back to its own
 * default. On write, it picks the editor method by the runtime type of the value and applies the
 * change.
 */
package com.im.bm.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key/value settings, kept in SharedPreferences. Each entry reads its stored value,
 * or its default when nothing was stored; a String entry's default is null.
 */
public class AppSettings {
    private static AppSettings instance;

    private final SharedPreferences preferences;

    public final Pref<String> COOKIE_TOKEN;
    public final Pref<String> BM_ID;
    public final Pref<Boolean> LOCKSCREEN;
    public final Pref<Integer> COOKIE_DEVICE_ID;
    public final Pref<String> IGNORE_VESION;
    public final Pref<Long> VERITY_CODE_TIME;
    public final Pref<String> SMS_TOKEN;

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's context, so the singleton
            // holds no reference to an activity.
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    private AppSettings(Context context) {
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        COOKIE_TOKEN = new Pref<>("cookie_token", null);
        BM_ID = new Pref<>("bm_id", null);
        LOCKSCREEN = new Pref<>("lock_screen", false);
        COOKIE_DEVICE_ID = new Pref<>("cookie_device_id", 0);
        IGNORE_VESION = new Pref<>("ignore_version", null);
        VERITY_CODE_TIME = new Pref<>("verify_code_time", 0L);
        SMS_TOKEN = new Pref<>("sms_token", null);
    }

    public class Pref<T> {
        private final String key;
        private final T defaultValue;

        Pref(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T getValue() {
            // getAll returns each value as the type it was written with, so no typed getter is
            // needed. The cast is unchecked, so a value stored under another type only fails where
            // the caller uses it.
            Object value = preferences.getAll().get(key);
            return value == null ? defaultValue : (T) value;
        }

        public void setValue(T value) {
            SharedPreferences.Editor editor = preferences.edit();
            // A null value removes the key, so the next getValue returns the default.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // getValue right after this already sees the new value.
            editor.apply();
        }
    }
}
