package com.framework.mvp.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Framework fragment root. It inflates {@link #getFragmentLayout()}, hands the view to
 * {@link #initView(View)}, and makes the presenter named by {@link RequiresPresenter}. When the
 * fragment first starts (after onActivityCreated, so subclasses have bound their views), the
 * presenter gets onCreateView and then {@link #loadData()} runs.
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment {

    private P presenter;

    private boolean presenterViewCreated;

    /** The layout this fragment inflates. */
    public abstract int getFragmentLayout();

    /** The freshly inflated layout; runs inside onCreateView. */
    public abstract void initView(View view);

    /** Runs once, when the fragment first starts. */
    protected void loadData() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = Presenter.createFor(this);
        if (presenter != null) {
            presenter.attach(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        initView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStart() {
        super.onStart();
        if (!presenterViewCreated) {
            presenterViewCreated = true;
            if (presenter != null) {
                presenter.onCreateView(this);
            }
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /** The presenter named by {@link RequiresPresenter}, or null when the class names none. */
    public P getPresenter() {
        return presenter;
    }
}
