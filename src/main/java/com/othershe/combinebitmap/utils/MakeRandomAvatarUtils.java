/*
 * Draws placeholder avatar bitmaps: a single tile with the first letters of a text on a background
 * picked from an id, and a tile that lays out four bitmaps two by two. The one instance from
 * getInstance holds the size, colors, font size and letter count. The chained setters change that
 * shared state, so they take effect only for later make calls and affect every caller. The
 * Drawable variants wrap the same bitmaps with the context's resources.
 */
package com.othershe.combinebitmap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 随机头像的工具，根据名字第一个名字，以及id的最后个字符，生成不同的随机头像.
 */

public class MakeRandomAvatarUtils {

    /**
     * getInstance reads this; volatile lets its double-checked locking see a fully built object.
     */
    public static volatile MakeRandomAvatarUtils instance = null;
    private final int DEFAULT_FONT_SIZE = 10;
    private final int DEFAULT_FONT_COLOR = Color.WHITE;
    private final int DEFAULT_WIDTH = 60;
    private final int DEFAULT_HEIGHT = 60;
    private final int DEFAULT_SHOW_NUM = 1;
    private final int DEFAULT_COLOR = Color.BLUE;

    private Paint mPaint;
    private Paint.FontMetrics fm;

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private int color = DEFAULT_COLOR;
    private int fontSize = DEFAULT_FONT_SIZE;
    private int fontColor = DEFAULT_FONT_COLOR;
    /**
     * Maximum number of leading characters drawn on a single avatar.
     */
    private int showNum = DEFAULT_SHOW_NUM;

    public static MakeRandomAvatarUtils getInstance() {

        if (instance == null) {
            synchronized (MakeRandomAvatarUtils.class) {
                if (instance == null) {
                    instance = new MakeRandomAvatarUtils();
                }
            }
        }
        return instance;
    }

    public MakeRandomAvatarUtils setWidth(int width) {
        // Zero means reset to the default, here and in every other setter, so no setting can be
        // stored as 0; negative values are kept as given.
        if (width == 0) {
            this.width = DEFAULT_WIDTH;
        } else {
            this.width = width;
        }
        return this;
    }

    public MakeRandomAvatarUtils setBackGroudColor(int color) {
        if (color == 0) {
            this.color = DEFAULT_COLOR;
        } else {
            this.color = color;
        }
        return this;
    }

    public MakeRandomAvatarUtils setHeight(int height) {
        if (height == 0) {
            this.height = DEFAULT_HEIGHT;
        } else {
            this.height = height;
        }
        return this;
    }

    public MakeRandomAvatarUtils setTxtColor(int fontcolor) {
        if (fontcolor == 0) {
            this.fontColor = DEFAULT_FONT_COLOR;
        } else {
            this.fontColor = fontcolor;
        }
        return this;
    }

    public MakeRandomAvatarUtils setTxtSize(int fontsize) {
        if (fontsize == 0) {
            this.fontSize = DEFAULT_FONT_SIZE;
        } else {
            this.fontSize = fontsize;
        }
        return this;
    }

    public MakeRandomAvatarUtils setShowNum(int showNum) {
        if (showNum == 0) {
            this.showNum = DEFAULT_SHOW_NUM;
        } else {
            this.showNum = showNum;
        }
        return this;
    }

    /**
     * 绘制单图.
     *
     * @param txt 需要显示的文字
     */
    public Bitmap makeRandomPhotoBp(String txt, String id) {

        // Null or empty text and id become four spaces, so a tile is still drawn with blank text,
        // and the id always has a last byte.
        if (txt == null || "".equals(txt)) {
            txt = "    ";
        }

        if (id == null || "".equals(id)) {
            id = "    ";
        }
        int size = txt.length();
        // Keeps at most showNum leading characters, e.g. showNum 1 turns "abc" into "A" after
        // upper-casing.
        if (size > showNum) {
            txt = txt.substring(0, showNum);
        }
        txt = txt.toUpperCase();
        // 设置位图的宽高
        Bitmap bp = Bitmap.createBitmap(width, height, Config.RGB_565);
        // 新建一张画布
        Canvas c = new Canvas(bp);
        // The paint and its font metrics are rebuilt on each call and stored in the shared fields.
        mPaint = new Paint();
        // 创建画笔
        // 设置画笔颜色
        mPaint.setColor(fontColor);
        // 设置字体大小
        mPaint.setTextSize(fontSize);
        // 设置字体水平排列方式
        mPaint.setTextAlign(Align.CENTER);
        // 设置画笔填充
        mPaint.setAntiAlias(true);
        // 获取字体相关属性
        fm = mPaint.getFontMetrics();

        // Only the id's last byte in the default charset picks the background. A byte above 127,
        // as in multi-byte characters, is negative, so it takes the fallback in
        // getRandomColorById.
        final byte[] bytes = id.getBytes();
        c.drawColor(ColorUtils.getRandomColorById(bytes[bytes.length - 1]));

        // The text is centered horizontally at width/2. The baseline height/2 - descent + (descent
        // - ascent)/2 centers it vertically, e.g. height 60, ascent -8, descent 2 gives 30 - 2 + 5
        // = 33.
        c.drawText(txt, width / 2, (float) (height / 2
                - fm.descent + (fm.descent - fm.ascent) / 2), mPaint);

        c.save();
        c.restore();
        return bp;
    }

    public Drawable makeRandomPhotoDrawable(Context context, String txt, String id) {
        Drawable db = new BitmapDrawable(context.getResources(), makeRandomPhotoBp(txt, id));
        return db;
    }

    /**
     * 绘制组合图.
     */
    public Bitmap makeGroupPhotoBp(Bitmap leftTopBp, Bitmap rightTopBp, Bitmap leftBottomBp, Bitmap rightBottomBp) {

        // 获取位图的宽高
        int width = this.width * 2;
        // The canvas is twice the configured size each way, and each input starts at a quadrant
        // corner, so inputs of width by height fill it exactly; larger ones are clipped or drawn
        // over by quadrants drawn later.
        int height = this.height * 2;
        Bitmap bp = Bitmap.createBitmap(width, height, Config.RGB_565);
        // 新建一张画布
        Canvas c = new Canvas(bp);
        Paint mPaint = new Paint();

        c.drawBitmap(leftTopBp, 0, 0, mPaint);
        c.drawBitmap(rightTopBp, this.width, 0, mPaint);
        c.drawBitmap(leftBottomBp, 0, this.height, mPaint);
        c.drawBitmap(rightBottomBp, this.width, this.height, mPaint);

        c.save();
        c.restore();
        return bp;
    }

    public Drawable makeGroupPhotoDrawable(Context context, Bitmap leftTopBp, Bitmap rightTopBp, Bitmap leftBottomBp, Bitmap rightBottomBp) {

        // Uses the current shared width and height, so tiles made by makeRandomPhotoBp with the
        // same settings fit the grid exactly.
        final Bitmap bitmaps = makeGroupPhotoBp(leftTopBp, rightTopBp, leftBottomBp, rightBottomBp);

        Drawable db = new BitmapDrawable(context.getResources(), bitmaps);
        return db;
    }

}
