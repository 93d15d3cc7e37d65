/*
 * Drives IndexView with synthetic touches under Robolectric and checks which letters reach its
 * words-change listener and what the attached DropView shows. setUp lays the view out so every
 * entry of IndexView.words gets a band SLOT pixels high, so a y of n*SLOT+k (0 ≤ k < SLOT) lands
 * on entry n. touch builds a MotionEvent at x 5 and passes it straight to onTouchEvent. Each test
 * starts from a fresh view, an empty report list and a hidden bubble.
 */
package com.im.bm.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexViewTest {

    /**
     * Pixel height of one letter's band; for example y = 2*SLOT+5 = 25 falls in band 2, which
     * spans 20 to 29.
     */
    private static final int SLOT = 10;

    private IndexView indexView;
    private DropView dropView;
    /**
     * Compared whole against the expected list, so a letter reported twice in a row would fail the
     * assertion.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        indexView = new IndexView(context);
        dropView = new DropView(context);
        // Starting hidden means the later VISIBLE check proves the touch itself showed the bubble.
        dropView.setVisibility(View.GONE);
        indexView.setDropView(dropView);
        indexView.setOnWordsChangeListener(reported::add);
        // The width of 20 contains the x of 5 used by touch, and the height is exactly one band
        // per entry.
        indexView.layout(0, 0, 20, SLOT * IndexView.words.length);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0; recycle below returns the
        // event to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        indexView.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void slidingReportsEachNewLetterOnceAndShowsItInTheBubble() {
        touch(MotionEvent.ACTION_DOWN, 2 * SLOT + 5);   // slot 2: "A"
        // y = 28 is still inside band 2, so the listener must not fire again.
        touch(MotionEvent.ACTION_MOVE, 2 * SLOT + 8);   // still "A"
        touch(MotionEvent.ACTION_MOVE, 3 * SLOT + 1);   // "B"

        assertEquals(List.of("A", "B"), reported);
        assertEquals(View.VISIBLE, dropView.getVisibility());
        assertEquals("B", dropView.getText().toString());

        touch(MotionEvent.ACTION_UP, 3 * SLOT + 1);
        assertEquals(View.GONE, dropView.getVisibility());
    }

    @Test
    public void aFingerBeyondTheEndsCountsAsTheFirstOrLastLetter() {
        // y = -30 lies above the view and y = length*SLOT+50 below it; the expected reports are
        // the first and last entries.
        touch(MotionEvent.ACTION_DOWN, -30);
        touch(MotionEvent.ACTION_MOVE, SLOT * IndexView.words.length + 50);

        assertEquals(List.of("↑", "#"), reported);
    }
}
