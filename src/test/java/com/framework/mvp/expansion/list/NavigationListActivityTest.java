/*
 * Runs a NavigationListActivity with its annotated presenter through Robolectric lifecycles. It
 * checks that the presenter is created and called back, that the list swaps between rows and its
 * empty view, and that the navigation bar shows the title and routes its buttons. The static rows
 * list is the data the presenter loads; setUp resets it before each test.
 */
package com.framework.mvp.expansion.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.R;
import com.framework.mvp.core.RequiresPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationListActivityTest {

    /**
     * Static so that the presenter, which the activity creates itself, can read it. It is reset in
     * setUp so tests do not share rows.
     */
    static List<String> rows = new ArrayList<>();

    /**
     * Records its callbacks in order. loadDatas replaces the adapter's rows with the current
     * contents of rows.
     */
    public static class RowsPresenter extends NavigationListActivityPresenter<RowsActivity, String> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(RowsActivity view, Bundle savedState) {
            calls.add("onCreate");
        }

        @Override
        protected void onCreateView(RowsActivity view) {
            // The activity's own onCreate has finished by now.
            calls.add("onCreateView " + view.onCreateDone);
            // Loading here fills the list as soon as the view exists. With rows still empty, the
            // list shows its empty view.
            loadDatas();
        }

        @Override
        public void loadDatas() {
            // Clearing first keeps a repeated load from adding the same rows twice.
            getAdapter().clear();
            getAdapter().addAll(rows);
        }

        @Override
        protected void onDestroy() {
            calls.add("onDestroy");
        }
    }

    @RequiresPresenter(RowsPresenter.class)
    public static class RowsActivity extends NavigationListActivity<RowsPresenter, String> {
        /**
         * Set as the last step of onCreate and read by the presenter.
         */
        boolean onCreateDone;
        boolean rightClicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("rows");
            onCreateDone = true;
        }

        @Override
        public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<String>(new TextView(parent.getContext())) {
                @Override
                public void setData(String data) {
                    ((TextView) itemView).setText(data);
                }
            };
        }

        @Override
        protected ListConfig getConfig() {
            // The empty view must be enabled and given a layout for the list to hide the
            // RecyclerView when there are no rows.
            return super.getConfig().setContainerEmptyAble(true).setContainerEmptyRes(R.layout.easy_view_error);
        }

        @Override
        protected void onRightClick() {
            rightClicked = true;
        }
    }

    private ActivityController<RowsActivity> controller;

    @Before
    public void setUp() {
        rows = new ArrayList<>();
        controller = Robolectric.buildActivity(RowsActivity.class);
        // The theme is set on the built activity before setup runs its onCreate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @Test
    public void requiresPresenterMakesThePresenterAndDrivesItWithTheActivity() {
        RowsActivity activity = controller.setup().get();
        RowsPresenter presenter = activity.getPresenter();

        assertSame(activity, presenter.getView());
        // setup records only onCreate and onCreateView.
        assertEquals(Arrays.asList("onCreate", "onCreateView true"), presenter.calls);

        // The controller passes through pause and stop before destroy. The presenter is expected
        // to get onDestroy and then drop its view.
        controller.pause().stop().destroy();
        assertEquals("onDestroy", presenter.calls.get(2));
        assertNull(presenter.getView());
    }

    @Test
    public void listShowsThePresentersRowsOrItsEmptyView() {
        RowsActivity activity = controller.setup().get();
        // rows is empty right after setup, so the empty view is showing.
        assertEquals(View.GONE, activity.getListView().getRecyclerView().getVisibility());

        rows = Arrays.asList("a", "b");
        // onRefresh is expected to run loadDatas again, this time with two rows.
        activity.getPresenter().onRefresh();
        assertEquals(View.VISIBLE, activity.getListView().getRecyclerView().getVisibility());
        assertEquals(2, activity.getPresenter().getAdapter().getItemCount());

        // showError hides the rows again even though the adapter still holds two.
        activity.showError();
        assertEquals(View.GONE, activity.getListView().getRecyclerView().getVisibility());
    }

    @Test
    public void navigationBarShowsTheTitleAndRoutesItsClicks() {
        RowsActivity activity = controller.setup().get();
        assertTrue(textShown(activity.getNavigationBar(), "rows"));

        // The right button goes to onRightClick and does not finish the activity.
        activity.getRightView().performClick();
        assertTrue(activity.rightClicked);
        assertFalse(activity.isFinishing());

        ((View) activity.findViewById(R.id.title_left_btn).getParent()).performClick();
        // The left button's parent takes the click, and that click finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * A depth-first search for a TextView whose text equals the string. contentEquals also
     * compares styled text.
     */
    private static boolean textShown(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
