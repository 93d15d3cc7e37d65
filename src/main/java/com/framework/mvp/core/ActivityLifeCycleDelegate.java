package com.framework.mvp.core;

import android.os.Bundle;

/**
 * Per-activity lifecycle hooks that an app plugs into every framework activity through
 * {@link ActivityLifeCycleDelegateProvider}. Each hook runs after the activity's own step.
 */
public abstract class ActivityLifeCycleDelegate {

    private final BaseAppCompatActivity activity;

    public ActivityLifeCycleDelegate(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    public BaseAppCompatActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The activity's content view was set or changed, so its views can now be looked up. */
    public void onContentChanged() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
