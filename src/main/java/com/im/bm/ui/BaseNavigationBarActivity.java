package com.im.bm.ui;

import android.os.Bundle;

import com.framework.mvp.core.Presenter;
import com.framework.mvp.expansion.NavigationBarActivity;

import butterknife.ButterKnife;

/**
 * The app's screens with a navigation bar: the content's views are bound once it is in place,
 * and {@link #initData()} runs after {@link #initView()}.
 */
public abstract class BaseNavigationBarActivity<P extends Presenter> extends NavigationBarActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    /** Fills the screen and sets its listeners, once its views are ready. */
    public void initData() {
    }
}
