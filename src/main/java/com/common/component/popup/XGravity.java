/*
 * Five source-retained int constants; @IntDef lets lint reject any other int where the annotation
 * is applied, and nothing is kept at runtime.
 */
package com.common.component.popup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  pop rule for X axis
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({XGravity.CENTER,XGravity.LEFT,XGravity.RIGHT,
        XGravity.ALIGN_LEFT,XGravity.ALIGN_RIGHT
})
public @interface XGravity {
    int CENTER = 0;
    int LEFT = 1;
    int RIGHT = 2;
    int ALIGN_LEFT = 3;
    int ALIGN_RIGHT = 4;
}
