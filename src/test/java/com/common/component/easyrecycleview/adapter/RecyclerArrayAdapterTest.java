/*
 * Exercises RecyclerArrayAdapter inside an EasyRecyclerView under Robolectric. It covers data
 * changes around a header, the swap to the empty view, and clicks in multiple choice mode. setUp
 * gives each test a fresh adapter and list. bind lays the list out so that view holders exist
 * before rows are read or clicked.
 */
package com.common.component.easyrecycleview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.common.component.easyrecycleview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerArrayAdapterTest {

    /**
     * A row that records the last choice state the adapter bound to it, so a test can check how a
     * row was bound.
     */
    static class TextHolder extends BaseViewHolder<String> {
        boolean hasChoice;
        boolean selected;

        TextHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }

        @Override
        public void setData(String data) {
            ((TextView) itemView).setText(data);
        }

        @Override
        public void hasChioce(boolean hasChoice, boolean isSelect) {
            this.hasChoice = hasChoice;
            this.selected = isSelect;
        }
    }

    /**
     * A header whose only effect here is to take adapter position 0, shifting every item by one.
     */
    static class Header implements RecyclerArrayAdapter.ItemView {
        @Override
        public View onCreateView(ViewGroup parent) {
            return new TextView(parent.getContext());
        }

        @Override
        public void onBindView(View headerView) {
        }
    }

    private RecyclerArrayAdapter<String> adapter;
    private EasyRecyclerView list;

    @Before
    public void setUp() {
        adapter = new RecyclerArrayAdapter<String>() {
            @Override
            public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new TextHolder(parent);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new EasyRecyclerView(activity);
        // The empty view is set up front so the empty-state test has a view to swap to.
        list.setEmptyView(com.common.R.layout.easy_view_error);
        activity.setContentView(list);
    }

    /** Lays the list out and returns the row shown at the adapter position. */
    private TextHolder bind(int adapterPosition) {
        // A fixed 480 by 800 layout makes the RecyclerView create holders for the visible rows.
        // Without a layout, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (TextHolder) list.getRecyclerView().findViewHolderForAdapterPosition(adapterPosition);
    }

    @Test
    public void itemsAreAddedInsertedAndRemovedBehindTheHeaders() {
        list.setAdapter(adapter);
        adapter.addHeader(new Header());
        // Trace: addAll gives a, c; insert("b", 1) gives a, b, c; add gives a, b, c, d;
        // remove("a") gives b, c, d.
        adapter.addAll(Arrays.asList("a", "c"));
        adapter.insert("b", 1);
        adapter.add("d");
        adapter.remove("a");

        assertEquals(Arrays.asList("b", "c", "d"), adapter.getAllData());
        // The item count includes the header: 3 items plus 1 header is 4.
        assertEquals(4, adapter.getItemCount());
        // Adapter position 1 is the first item after the header.
        assertEquals("b", ((TextView) bind(1).itemView).getText().toString());

        adapter.clear();
        assertEquals(0, adapter.getCount());
        // clear empties the data but keeps the header, so getCount is 0 while getItemCount is 1.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void emptyListShowsTheEmptyViewUntilItemsArrive() {
        list.setAdapterWithProgress(adapter);
        // Even an empty addAll is expected to settle the list on its empty view, hiding the
        // RecyclerView.
        adapter.addAll(new ArrayList<>());
        assertEquals(View.GONE, list.getRecyclerView().getVisibility());

        adapter.add("a");
        assertEquals(View.VISIBLE, list.getRecyclerView().getVisibility());

        // remove with an int takes a data index, not an adapter position.
        adapter.remove(0);
        assertEquals(View.GONE, list.getRecyclerView().getVisibility());
    }

    @Test
    public void clickInMultipleChoiceTogglesTheRowBeforeTheListenerRuns() {
        adapter.addHeader(new Header());
        adapter.addAll(Arrays.asList("a", "b", "c"));
        adapter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<Integer> clicks = new ArrayList<>();
        List<Boolean> selectedAtClick = new ArrayList<>();
        // The listener gets data positions without the header offset: a click on adapter position
        // 3 reports 2.
        adapter.setOnItemClickListener(position -> {
            clicks.add(position);
            selectedAtClick.add(adapter.isSelected(position));
        });
        list.setAdapter(adapter);

        TextHolder c = bind(3);
        TextHolder a = bind(1);
        c.itemView.performClick();
        a.itemView.performClick();

        // Positions are reported in click order. Each row is already selected when the listener
        // runs.
        assertEquals(Arrays.asList(2, 0), clicks);
        assertEquals(Arrays.asList(true, true), selectedAtClick);
        // getSelectedItems keeps the order of selection, 2 and then 0.
        assertEquals(Arrays.asList(2, 0), adapter.getSelectedItems());
        assertTrue(bind(1).hasChoice);
        assertTrue(bind(1).selected);

        // Removing a row moves the selection of the rows after it.
        adapter.remove(1);
        // Removing data index 1 ("b") shifts the selected index 2 ("c") down to 1, while 0 stays.
        assertEquals(Arrays.asList(1, 0), adapter.getSelectedItems());

        // c's holder now stands for data index 1. Clicking it again deselects it, leaving only
        // index 0.
        c.itemView.performClick();
        assertEquals(1, adapter.getSelectedItemCount());
    }
}
