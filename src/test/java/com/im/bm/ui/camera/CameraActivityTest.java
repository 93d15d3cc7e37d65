/*
 * Starts CameraActivity without granting the camera permission, which Robolectric does not grant
 * unless a test asks it to. The test expects the activity to finish at once with
 * RESULT_NO_PERMISSION as its result code.
 */
package com.im.bm.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraActivityTest {

    @Test
    public void withoutTheCameraPermissionItAnswersNoPermission() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(CameraActivity.RESULT_NO_PERMISSION, shadowOf(activity).getResultCode());
    }
}
