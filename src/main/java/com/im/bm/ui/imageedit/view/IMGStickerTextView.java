/*
 * Draws a text sticker as a padded text view that moves itself under the finger and reports tap,
 * long press and frame changes to registered Callbacks. The hosting view registers as a callback,
 * removes the sticker when told, and calls onSticker to paint the text into the saved image. The
 * dashed frame is drawn only while showing is true.
 */
package com.im.bm.ui.imageedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.im.bm.ui.imageedit.core.sticker.IMGSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * A text put on the image being edited. Drag it to move it; a tap shows or hides its frame; a
 * long press removes it. The registered callbacks hear of each of these.
 */
public class IMGStickerTextView extends AppCompatTextView implements IMGSticker {

    /**
     * Listeners told of show, dismiss and remove; each loop walks a copy, because a callback such
     * as IMGView.onRemove unregisters itself while being called.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean showing;
    /**
     * Last raw screen coordinates of the drag, updated on each move.
     */
    private float lastX, lastY;

    public IMGStickerTextView(Context context, String text, int color) {
        super(context);
        setText(text);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Eight density-independent pixels of padding on each side, e.g. 16 px at density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report taps and long presses
                // for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isShowing()) {
                    dismiss();
                } else {
                    show();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                remove();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; dragging is handled here as well, so a tap that
        // moves slightly also shifts the sticker.
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view itself moves: view-local coordinates
                // would change with each setX and make the drag jitter.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Every event is consumed so the image beneath never starts a stroke from a touch on the
        // sticker.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }

    /** Draws the text alone (no frame) on a canvas whose origin is this sticker's top left. */
    @Override
    public void onSticker(Canvas canvas) {
        // View.draw paints in this view's own coordinates, ignoring its position and scale, so the
        // caller must translate and scale the canvas; showing is cleared for the call so the frame
        // is left out, then restored.
        boolean wasShowing = showing;
        showing = false;
        draw(canvas);
        showing = wasShowing;
    }

    @Override
    public boolean show() {
        if (showing) {
            return false;
        }
        showing = true;
        invalidate();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onShowing(this);
        }
        return true;
    }

    @Override
    public boolean dismiss() {
        if (!showing) {
            return false;
        }
        showing = false;
        invalidate();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onDismiss(this);
        }
        return true;
    }

    @Override
    public boolean remove() {
        boolean removed = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            // True when at least one callback removed it; with no callbacks nothing happens and
            // false comes back.
            removed |= callback.onRemove(this);
        }
        return removed;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public RectF getFrame() {
        return new RectF(getX(), getY(), getX() + getWidth() * getScaleX(), getY() + getHeight() * getScaleY());
    }

    @Override
    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void addScale(float scale) {
        // Multiplies the current scale: 1.5 followed by addScale(2) gives 3.
        setScale(getScale() * scale);
    }

    @Override
    public float getScale() {
        return getScaleX();
    }
}
