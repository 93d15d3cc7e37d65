/*
 * Reads the cached user settings and, only when they exist, plays the system's default
 * notification tone and vibrates for VIBRATE_MILLIS, each gated by its own switch.
 */
package com.im.bm.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.im.bm.app.App;
import com.im.bm.db.BmUserCache;

/**
 * The alert of a new message: the notification sound and a short vibration, each as far as the
 * user's settings allow.
 */
public class MediaUtil {
    private static final long VIBRATE_MILLIS = 200;

    public static void playBeepSoundAndVibrate() {
        Context context = App.getContext();
        BmUserCache cache = BmUserCache.getInstance();
        // Without cached settings neither switch is read, so the alert stays silent and still.
        if (cache.getBMUserSettings() == null) {
            return;
        }
        if (cache.isVoiceOn()) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone returns null when the default notification sound cannot be loaded; then
            // only the sound is skipped.
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (cache.isVibrateOn()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
    }
}
