/*
 * Stacks a RecyclerView and three full-size containers (progress, empty and error) in one
 * FrameLayout, and show keeps exactly one of the four visible. Progress and error appear only on
 * an explicit call. After that, any change the current adapter reports goes through update, which
 * brings back the list. It shows the empty view instead when the adapter has no rows and the empty
 * container holds a layout. A click on the error container goes to whatever retry listener is set
 * at that moment.
 */
package com.common.component.easyrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.R;

/**
 * A RecyclerView (vertical list by default) with a progress, an empty and an error view in its
 * place. Whenever the adapter's data change, the list comes back, or the empty view when there are
 * no rows and an empty view was set. A click on the error view calls the retry listener.
 */
public class EasyRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final FrameLayout progressContainer;
    private final FrameLayout emptyContainer;
    private final FrameLayout errorContainer;

    private OnClickListener onRetryListener;

    /**
     * Every kind of change goes to update, so an insert, removal or change after showProgress or
     * showError brings back the list or the empty view.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        // The list is vertical by default; setLayoutManager replaces this.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressContainer = addContainer(context);
        // The empty container starts with no layout, so update never shows it until setEmptyView
        // gives it one.
        emptyContainer = addContainer(context);
        errorContainer = addContainer(context);
        setProgressView(R.layout.easy_view_progress);
        setErrorView(R.layout.easy_view_error);
        // The listener sits on the container and reads the field at click time, so it survives
        // setErrorView and later setOnRetryListener calls.
        errorContainer.setOnClickListener(v -> {
            if (onRetryListener != null) {
                onRetryListener.onClick(v);
            }
        });
        showRecycler();
    }

    private FrameLayout addContainer(Context context) {
        FrameLayout container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    /**
     * Old content is removed first. With 0 the container stays empty, which for the empty
     * container turns the empty state off.
     */
    private static void setContent(FrameLayout container, @LayoutRes int layoutRes) {
        container.removeAllViews();
        if (layoutRes != 0) {
            LayoutInflater.from(container.getContext()).inflate(layoutRes, container);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setProgressView(@LayoutRes int layoutRes) {
        setContent(progressContainer, layoutRes);
    }

    /** The view shown when the list has no rows; 0 shows the empty list instead. */
    public void setEmptyView(@LayoutRes int layoutRes) {
        setContent(emptyContainer, layoutRes);
    }

    public void setErrorView(@LayoutRes int layoutRes) {
        setContent(errorContainer, layoutRes);
    }

    /** Called when the user taps the error view. */
    public void setOnRetryListener(OnClickListener listener) {
        this.onRetryListener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.removeItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes switch the views. Unregistering first also lets the same adapter be set again,
        // since registering an observer twice throws.
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Picks the view at once: an empty adapter with an empty view set shows that view,
        // otherwise the list shows.
        update();
    }

    /** Sets the adapter and shows the progress view until its data first change. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        // This must run after setAdapter, whose update would otherwise have shown the list or the
        // empty view.
        showProgress();
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    private void update() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Example: 0 rows with an empty layout set shows the empty view. 0 rows with no empty
        // layout, any number of rows, or a null adapter shows the list.
        if (adapter != null && adapter.getItemCount() == 0 && emptyContainer.getChildCount() > 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    public void showProgress() {
        show(progressContainer);
    }

    public void showEmpty() {
        show(emptyContainer);
    }

    public void showError() {
        show(errorContainer);
    }

    public void showRecycler() {
        show(recyclerView);
    }

    private void show(View shown) {
        // The chosen view is VISIBLE and the other three are GONE, so they take no space.
        recyclerView.setVisibility(shown == recyclerView ? View.VISIBLE : View.GONE);
        progressContainer.setVisibility(shown == progressContainer ? View.VISIBLE : View.GONE);
        emptyContainer.setVisibility(shown == emptyContainer ? View.VISIBLE : View.GONE);
        errorContainer.setVisibility(shown == errorContainer ? View.VISIBLE : View.GONE);
    }
}
