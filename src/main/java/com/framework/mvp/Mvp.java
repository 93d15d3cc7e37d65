package com.framework.mvp;

import android.app.Application;

import com.framework.mvp.core.ActivityLifeCycleDelegateProvider;
import com.framework.mvp.expansion.overlay.ViewExpansionDelegateProvider;

/**
 * Framework bootstrap: keeps the application and the providers that every activity asks for its
 * lifecycle delegate and its view expansion.
 */
public final class Mvp {

    private static Application application;

    private static ViewExpansionDelegateProvider viewExpansionDelegateProvider = ViewExpansionDelegateProvider.DEFAULT;

    /** Null until an app sets one; activities then run without a lifecycle delegate. */
    private static ActivityLifeCycleDelegateProvider activityLifeCycleDelegateProvider;

    private Mvp() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** A null provider goes back to {@link ViewExpansionDelegateProvider#DEFAULT}. */
    public static void setViewExpansionDelegateProvider(ViewExpansionDelegateProvider provider) {
        viewExpansionDelegateProvider = provider != null ? provider : ViewExpansionDelegateProvider.DEFAULT;
    }

    public static ViewExpansionDelegateProvider getViewExpansionDelegateProvider() {
        return viewExpansionDelegateProvider;
    }

    public static void setActivityLifeCycleDelegateProvider(ActivityLifeCycleDelegateProvider provider) {
        activityLifeCycleDelegateProvider = provider;
    }

    public static ActivityLifeCycleDelegateProvider getActivityLifeCycleDelegateProvider() {
        return activityLifeCycleDelegateProvider;
    }
}
