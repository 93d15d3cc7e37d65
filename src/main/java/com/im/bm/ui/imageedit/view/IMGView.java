/*
 * Holds the bitmap under edit with the user's strokes and text stickers, mapping image to view
 * through matrix (a centred fit) and back through inverse. setImageBitmap and doClip both clear
 * the strokes and call prepareImage, which rebuilds the mosaic layer and stroke widths and refits.
 * Touches are mapped through inverse before they extend a stroke or the clip rectangle, and
 * drawEdits serves both screen drawing and saveBitmap, so both render the same strokes.
 */
package com.im.bm.ui.imageedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.im.bm.ui.imageedit.core.IMGMode;
import com.im.bm.ui.imageedit.core.sticker.IMGSticker;
import com.im.bm.ui.imageedit.core.sticker.IMGStickerPortrait;

import java.util.ArrayList;
import java.util.List;

/**
 * The image being edited, fitted into the view, and what the finger does to it by
 * {@link IMGMode}: DOODLE draws lines in the pen colour, MOSAIC paints coarse pixels over it,
 * CLIP drags out the rectangle to keep ({@link #doClip()} cuts to it), NONE leaves it alone. Text
 * stickers ({@link IMGStickerTextView}) lie on top as child views. Strokes are kept in image
 * pixels, so {@link #saveBitmap()} renders everything at the image's own size.
 */
public class IMGView extends FrameLayout implements IMGStickerPortrait.Callback {

    /**
     * Side in image pixels of each mosaic cell: the image is shrunk by this factor and blown back
     * up without filtering.
     */
    private static final int MOSAIC_BLOCK = 16;

    private static class Stroke {
        final Path path = new Path();
        final boolean mosaic;
        /**
         * Colour saved per stroke, so a later pen colour change does not repaint earlier lines;
         * mosaic strokes ignore it.
         */
        final int color;

        Stroke(boolean mosaic, int color) {
            this.mosaic = mosaic;
            this.color = color;
        }
    }

    private Bitmap image;
    private Bitmap mosaicImage;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint doodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;
    private Stroke current;
    /** The clip rectangle in image pixels, null until dragged. */
    private RectF clipRect;
    private float clipStartX, clipStartY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it back on so the image is painted.
        setWillNotDraw(false);
        for (Paint paint : new Paint[]{doodlePaint, mosaicPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        clipPaint.setStyle(Paint.Style.STROKE);
        clipPaint.setColor(Color.WHITE);
        clipPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Copied as a mutable ARGB_8888 bitmap; old strokes and any clip rectangle are dropped
        // because they were in the previous image's pixels.
        image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        strokes.clear();
        clipRect = null;
        prepareImage();
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
        clipRect = null;
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    /** Drops the last doodle or mosaic stroke; false when there is none. */
    public boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        invalidate();
        return true;
    }

    public int getStrokeCount() {
        return strokes.size();
    }

    public void addTextSticker(String text) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext(), text, penColor);
        sticker.registerCallback(this);
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Placed a quarter across and a third down the view, in view pixels, on top of the image.
        sticker.setX(getWidth() / 4f);
        sticker.setY(getHeight() / 3f);
    }

    private void prepareImage() {
        if (image == null) {
            return;
        }
        // Math.max keeps each side at least 1 pixel; e.g. 1000 by 800 shrinks to 62 by 50 and
        // grows back to 1000 by 800, so each small pixel covers about 16 by 16.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / MOSAIC_BLOCK),
                Math.max(1, image.getHeight() / MOSAIC_BLOCK), false);
        mosaicImage = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
        // CLAMP and the matching size make the shader line up pixel for pixel with the image, so a
        // mosaic stroke reveals the blocks lying under it.
        mosaicPaint.setShader(new BitmapShader(mosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The mosaic brush is a thirtieth of the longer side and the pen a third of that: a 1200
        // by 900 image gives 40 and about 13.3 pixels.
        float stroke = Math.max(image.getWidth(), image.getHeight()) / 30f;
        mosaicPaint.setStrokeWidth(stroke);
        doodlePaint.setStrokeWidth(stroke / 3f);
        fit();
        invalidate();
    }

    private void fit() {
        // Before the first layout the view has no size; onSizeChanged calls fit again once it
        // does.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Uniform scale with the image centred: a 2000 by 1000 image in a 1000 by 1000 view gets
        // scale 0.5 and is shifted 250 down, so inverse maps touch (500, 500) to image (1000,
        // 500).
        matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawEdits(canvas);
        if (mode == IMGMode.CLIP && clipRect != null) {
            canvas.drawRect(clipRect, clipPaint);
        }
        canvas.restore();
    }

    /** The image with its strokes, in image pixels. */
    private void drawEdits(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        for (Stroke stroke : strokes) {
            if (stroke.mosaic) {
                canvas.drawPath(stroke.path, mosaicPaint);
            } else {
                doodlePaint.setColor(stroke.color);
                canvas.drawPath(stroke.path, doodlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || mode == IMGMode.NONE) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // Clamped so strokes and the clip rectangle never leave the image, which keeps doClip's
        // crop within bounds.
        float x = Math.max(0, Math.min(image.getWidth(), p[0]));
        float y = Math.max(0, Math.min(image.getHeight(), p[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == IMGMode.CLIP) {
                    clipStartX = x;
                    clipStartY = y;
                    clipRect = new RectF(x, y, x, y);
                } else {
                    current = new Stroke(mode == IMGMode.MOSAIC, penColor);
                    current.path.moveTo(x, y);
                    strokes.add(current);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == IMGMode.CLIP) {
                    clipRect.set(Math.min(clipStartX, x), Math.min(clipStartY, y), Math.max(clipStartX, x), Math.max(clipStartY, y));
                } else if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Cuts the image (with its strokes and stickers) to the dragged rectangle; false when there is
     * none of at least one pixel each way.
     */
    public boolean doClip() {
        if (image == null || clipRect == null || clipRect.width() < 1 || clipRect.height() < 1) {
            return false;
        }
        // Flattening first bakes strokes and stickers into pixels, which is why both are cleared
        // after the crop.
        Bitmap all = saveBitmap();
        // Coordinates are truncated: left 10.7 and width 100.6 keep pixels 10 to 109; the copy
        // makes the result mutable.
        image = Bitmap.createBitmap(all, (int) clipRect.left, (int) clipRect.top,
                (int) clipRect.width(), (int) clipRect.height()).copy(Bitmap.Config.ARGB_8888, true);
        strokes.clear();
        removeAllViews();
        clipRect = null;
        mode = IMGMode.NONE;
        prepareImage();
        return true;
    }

    /** The edited image at its own size: strokes and stickers drawn in. */
    public Bitmap saveBitmap() {
        // Needs a loaded image; drawn on a fresh canvas with no matrix, so the output has the
        // image's own size.
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        drawEdits(canvas);
        float[] values = new float[9];
        inverse.getValues(values);
        // View-to-image scale; fit uses one scale both ways, so MSCALE_X serves for the height
        // too.
        float scale = values[Matrix.MSCALE_X];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGSticker) {
                float[] p = {child.getX(), child.getY()};
                // Sticker positions are in view pixels, and inverse turns them into image pixels:
                // with the 0.5 fit above, a sticker at view (300, 250) lands at image (600, 0) and
                // is drawn twice as large.
                inverse.mapPoints(p);
                canvas.save();
                canvas.translate(p[0], p[1]);
                canvas.scale(scale, scale);
                ((IMGSticker) child).onSticker(canvas);
                canvas.restore();
            }
        }
        return out;
    }

    @Override
    public <V extends View & IMGSticker> boolean onRemove(V v) {
        v.unregisterCallback(this);
        removeView(v);
        return true;
    }

    @Override
    public <V extends View & IMGSticker> void onShowing(V v) {
        // Brought to the front so a shown sticker draws above the others and gets touches first.
        v.bringToFront();
    }

    @Override
    public <V extends View & IMGSticker> void onDismiss(V v) {
    }
}
