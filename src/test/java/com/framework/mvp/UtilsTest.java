/*
 * Checks that Utils.Toast called off the main thread is queued on the main looper rather than
 * shown at once.
 */
package com.framework.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void toastFromAWorkerThreadIsShownOnTheMainThread() throws InterruptedException {
        Mvp.init(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> Utils.Toast("sent"));
        worker.start();
        // After join the call has returned, so the missing toast shows it was only queued, not
        // dropped or delayed by the thread.
        worker.join();
        assertNull(ShadowToast.getLatestToast());

        // Running the queued main-thread work is what brings the toast up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }
}
