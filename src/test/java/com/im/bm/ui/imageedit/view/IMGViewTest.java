/*
 * Drives an IMGView under Robolectric's native graphics mode. It feeds the view made-up touch
 * drags over a 300 by 300 white bitmap, then reads the results back. One test checks the pixels of
 * the saved bitmap after a doodle and after undo; the other checks the bitmap's size after a clip.
 */
package com.im.bm.ui.imageedit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.im.bm.ui.imageedit.core.IMGMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMGViewTest {

    private IMGView view;

    @Before
    public void setUp() {
        view = new IMGView(RuntimeEnvironment.getApplication());
        // The view is twice the image's size, so view coordinates are image pixels times two.
        view.layout(0, 0, 600, 600);
        // ARGB_8888 with eraseColor makes every pixel white, so any pixel that is not white
        // afterwards came from the edit.
        Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        view.setImageBitmap(white);
    }

    /**
     * Sends one down, one move and one up event straight to onTouchEvent, all with the same
     * timestamp. Because there is a single move, the view sees one step from the start point to
     * the end point.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(move);
        view.onTouchEvent(up);
    }

    @Test
    public void aDoodleIsDrawnIntoTheSavedImageAndCanBeUndone() {
        view.setMode(IMGMode.DOODLE);
        // Halved into image pixels, this runs from x 20 to x 280 along y 150, so it crosses the
        // pixel (150, 150) that is checked below.
        drag(40, 300, 560, 300);

        assertEquals(Color.RED, view.saveBitmap().getPixel(150, 150));
        // undo returns true while there is a doodle to remove; once it is gone, a second call
        // returns false and the saved pixel is white again.
        assertTrue(view.undo());
        assertEquals(Color.WHITE, view.saveBitmap().getPixel(150, 150));
        assertFalse(view.undo());
    }

    @Test
    public void clipKeepsTheDraggedRectangleInImagePixels() {
        view.setMode(IMGMode.CLIP);
        // Halving the corners gives (20, 40) and (120, 140) in image pixels, a 100 by 100 region,
        // which is what the width and height checks expect after doClip.
        drag(40, 80, 240, 280);

        assertTrue(view.doClip());
        assertEquals(100, view.getImageBitmap().getWidth());
        assertEquals(100, view.getImageBitmap().getHeight());
    }
}
