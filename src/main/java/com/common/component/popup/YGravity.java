/*
 * Five source-retained int constants; CENTER shares the value 0 with XGravity.CENTER, and @IntDef
 * lets lint flag any other int.
 */
package com.common.component.popup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * pop rule for Y axis
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({YGravity.ABOVE,YGravity.CENTER,YGravity.BELOW,
        YGravity.ALIGN_BOTTOM,YGravity.ALIGN_TOP})
public @interface YGravity {
    int CENTER = 0;
    int ABOVE = 1;
    int BELOW = 2;
    int ALIGN_TOP = 3;
    int ALIGN_BOTTOM = 4;
}
