/*
 * Page transformer that slides pages at or right of the current position leftward and fades them,
 * leaving pages to the left fully opaque; the constructor ignores its ViewPager.
 */
package com.common.component.rollviewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.common.util.Utils;

public class ScrollOffsetTransformer implements ViewPager.PageTransformer {

    public ScrollOffsetTransformer(@NonNull ViewPager boundViewPager) {

    }

    @Override
    public void transformPage(@NonNull View view, float position) {
            // The shift grows with position: at 1 the page moves 68dp left.
            if (position >= 0) {
                view.setTranslationX( -Utils.dip2px(68) * position);
            }

            if (position < -1) {
                view.setAlpha(1f);
            } else if (position <= 0) {
                view.setAlpha(1f);
            } else if (position <= 1) {
                float alpha = 1 - position;
                if (alpha < 0.4) {
                    alpha = 0.4f;
                }
                view.setAlpha(alpha);
            } else {
                view.setAlpha(0.4f);
            }
    }
}
