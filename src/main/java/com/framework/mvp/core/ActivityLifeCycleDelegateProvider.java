package com.framework.mvp.core;

/**
 * Provide a {@link ActivityLifeCycleDelegate} for an activity.
 *
 */
public interface ActivityLifeCycleDelegateProvider {

    /**
     * Receives the activity instance, so each delegate can be built for that specific activity.
     */
    ActivityLifeCycleDelegate createActivityLifeCycleDelegate(BaseAppCompatActivity activity);
}
