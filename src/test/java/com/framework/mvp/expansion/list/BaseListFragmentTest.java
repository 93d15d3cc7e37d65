/*
 * Adds a BaseListFragment with its presenter to a Robolectric activity and checks the order of the
 * lifecycle steps and the state of the list. RowsFragment records the steps. The presenter, named
 * by the RequiresPresenter annotation, adds two rows in onCreateView.
 */
package com.framework.mvp.expansion.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.R;
import com.framework.mvp.core.RequiresPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListFragmentTest {

    public static class RowsPresenter extends BaseListFragmentPresenter<RowsFragment, String> {
        @Override
        protected void onCreateView(RowsFragment view) {
            view.steps.add("presenter onCreateView");
            // getAdapter reaches the fragment's list adapter, so these two rows are what the list
            // later counts.
            getAdapter().addAll(Arrays.asList("a", "b"));
        }
    }

    @RequiresPresenter(RowsPresenter.class)
    public static class RowsFragment extends BaseListFragment<RowsPresenter, String> {
        final List<String> steps = new ArrayList<>();

        /**
         * Rows are not read in this test, so the holder binds nothing.
         */
        @Override
        public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<String>(new TextView(parent.getContext())) {
            };
        }

        @Override
        public ListConfig getConfig() {
            // Starting with progress shows a progress view first. The assertions expect the rows
            // to have replaced it.
            return super.getConfig().setStartWithProgress(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            steps.add("views bound");
        }

        @Override
        protected void loadData() {
            steps.add("loadData");
        }
    }

    @Test
    public void presenterAndLoadDataRunAfterTheFragmentBoundItsViews() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RowsFragment fragment = new RowsFragment();
        // commitNow runs the fragment through its lifecycle before returning, so the steps are
        // complete when checked.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The order is: views bound in onActivityCreated, then the presenter's onCreateView, then
        // loadData.
        assertEquals(Arrays.asList("views bound", "presenter onCreateView", "loadData"), fragment.steps);
        // The progress view gave way to the rows.
        assertEquals(View.VISIBLE, fragment.getListView().getRecyclerView().getVisibility());
        assertEquals(2, fragment.getListView().getRecyclerView().getAdapter().getItemCount());
        // The list view carries the recycler id from the framework's resources.
        assertEquals(R.id.recycler, fragment.getListView().getId());
    }
}
