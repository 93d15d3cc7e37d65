/*
 * Builds an ActionSheetDialog with two choices and clicks the second through the view tree. The
 * listener is expected to get index 1 and the dialog to close.
 */
package com.common.component.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetDialogTest {

    /** Tapping a choice closes the sheet and reports its index. */
    @Test
    public void choiceIsReportedByIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        ActionSheetDialog dialog = new ActionSheetDialog.ActionSheetBuilder(activity)
                .setItems(new String[]{"video", "voice"}, (d, which) -> chosen.add(which))
                .create();
        dialog.show();
        ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The first child of the content frame holds the choice rows.
        ViewGroup content = (ViewGroup) rows.getChildAt(0);
        // Child 0 is the first choice, child 1 a divider and child 2 the second choice. The
        // listener gets the choice index, 1, not the child index 2.
        content.getChildAt(2).performClick(); // rows and dividers alternate: the second choice
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
