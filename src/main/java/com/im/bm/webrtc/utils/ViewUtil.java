package com.im.bm.webrtc.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.util.Utils;

/**
 * Puts an icon before or after a text view's text (at its own size, a small gap from the text),
 * replacing any icon set there before.
 */
public class ViewUtil {

    public static void setDrawbleStart(TextView textView, int resId) {
        textView.setCompoundDrawablesRelative(drawable(textView, resId), null, null, null);
        textView.setCompoundDrawablePadding(Utils.dip2px(5));
    }

    public static void setDrawbleEnd(TextView textView, int resId) {
        textView.setCompoundDrawablesRelative(null, null, drawable(textView, resId), null);
        textView.setCompoundDrawablePadding(Utils.dip2px(5));
    }

    private static Drawable drawable(TextView textView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
