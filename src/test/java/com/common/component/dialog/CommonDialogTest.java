/*
 * Checks with Robolectric that a bottom sheet shown through DialogManager does not survive an
 * activity recreation. There is one fragment after showing and none after recreate.
 */
package com.common.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.im.bm.permission.DialogManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /** A bottom sheet shown when the system recreates its screen (a rotation) closes. */
    @Test
    public void aSheetOfARecreatedScreenCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogManager.showBtmDialog(screen.get(), List.of("edit", "forward"), null);
        // Idling the main looper runs the pending fragment transaction, so the fragment is there
        // to be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // recreate destroys the activity and builds it again, as a configuration change does. The
        // assertion that follows expects the new fragment manager to hold nothing.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), screen.get().getSupportFragmentManager().getFragments());
    }
}
