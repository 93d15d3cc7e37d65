/*
 * Both the presenter and the app's delegate are optional, so every forwarding step is
 * null-checked. The presenter hears onResume, onPause and onDestroy (as detach) before the
 * delegate does; onStart, onStop and onContentChanged go to the delegate only.
 */
package com.framework.mvp.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.framework.mvp.Mvp;

/**
 * Framework activity root. It makes the presenter named by {@link RequiresPresenter}, hands it
 * the lifecycle (onCreateView once the subclass's onCreate has set up the layout), and runs the
 * app's {@link ActivityLifeCycleDelegate}.
 */
public abstract class BaseAppCompatActivity<P extends Presenter> extends AppCompatActivity {

    private P presenter;

    /**
     * Made by the provider set on Mvp; it stays null when no provider is set, which turns every
     * delegate hook off.
     */
    private ActivityLifeCycleDelegate lifeCycleDelegate;

    private boolean presenterViewCreated;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifeCycleDelegateProvider provider = Mvp.getActivityLifeCycleDelegateProvider();
        if (provider != null) {
            // The delegate is made before the presenter, but its onCreate runs only after the
            // presenter is attached.
            lifeCycleDelegate = provider.createActivityLifeCycleDelegate(this);
        }
        presenter = Presenter.createFor(this);
        if (presenter != null) {
            presenter.attach(this, savedInstanceState);
        }
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (lifeCycleDelegate != null) {
            // Runs on every change of the content view, so it can fire more than once for one
            // activity.
            lifeCycleDelegate.onContentChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate follows the subclass's whole onCreate, so its layout is in place; the flag
        // keeps onCreateView to a single call.
        if (presenter != null && !presenterViewCreated) {
            presenterViewCreated = true;
            presenter.onCreateView(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detached after super.onDestroy and before the delegate's onDestroy, so the delegate
            // sees a detached presenter.
            presenter.detach();
        }
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.onDestroy();
        }
    }

    /** The presenter named by {@link RequiresPresenter}, or null when the class names none. */
    public P getPresenter() {
        return presenter;
    }
}
