/*
 * Maps any integer position onto one of five avatar background colors. getRandomColorName folds
 * the position into a name ending in 1 to 5, and getRandomColor picks a parsed color by the digit
 * in that name. getRandomColorId reduces the position modulo 5, and getRandomColorById switches on
 * that remainder. The methods keep no state.
 */
package com.othershe.combinebitmap.utils;

import android.graphics.Color;

import androidx.annotation.IntRange;

public class ColorUtils {

    private static final int RANDOM_COLOR_START_RANGE = 0;
    private static final int RANDOM_COLOR_END_RANGE = 5;

    /**
     * 返回随机色的name
     *
     * @param colorPosition 随机色资源id
     */
    public static String getRandomColorName(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorPosition) {
        // Taking abs before the modulo keeps negative positions in range, e.g. -7 becomes 7, 7 % 5
        // = 2, and the name is random_color_3.
        colorPosition = Math.abs(colorPosition);
        colorPosition = colorPosition % RANDOM_COLOR_END_RANGE;
        return String.format("random_color_%d", colorPosition + 1);
    }

    public static int getRandomColorId(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorPosition) {

        // Unlike getRandomColorName this keeps the sign, so -7 gives -2; IntRange is only a lint
        // hint and is not checked at run time.
        int randomColor = colorPosition % 5;

        return randomColor;
    }

    public static int getRandomColorById(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorPosition) {

        int model = getRandomColorId(colorPosition);
        int IM_RED = Color.parseColor("#1296db");;

        // A negative remainder matches no case, so the value set before the switch is returned.
        switch (model) {
            case 0:
                IM_RED = Color.parseColor("#1296db");
                break;
            case 1:
                IM_RED = Color.parseColor("#1296db");
                break;
            case 2:
                IM_RED = Color.parseColor("#1296db");
                break;
            case 3:
                IM_RED = Color.parseColor("#1296db");
                break;
            case 4:
                //rgb(18, 150, 219)
                IM_RED = Color.parseColor("#1296db");
                break;
        }

        return IM_RED;
    }


    public static int getRandomColor(@IntRange(from = RANDOM_COLOR_START_RANGE, to = RANDOM_COLOR_END_RANGE) int colorPosition) {
        String colorNmae = getRandomColorName(colorPosition);

        int resId = Color.parseColor("#8a8a8a");
        // The rest of the name holds no digit, so only the suffix can match; e.g. position 3 gives
        // random_color_4 and the fourth color below.
        if (colorNmae.contains("1")) {
            resId = Color.parseColor("#60BDD7");
        } else if (colorNmae.contains("2")) {
            resId = Color.parseColor("#867DE1");
        } else if (colorNmae.contains("3")) {
            resId = Color.parseColor("#559CDE");
        } else if (colorNmae.contains("4")) {
            resId = Color.parseColor("#F38C49");
        } else if (colorNmae.contains("5")) {
            resId = Color.parseColor("#F3749C");
        }else{
            resId = Color.parseColor("#60BDD7");
        }

        return resId;
    }

}
