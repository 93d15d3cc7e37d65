package com.framework.mvp.core;

import android.os.Bundle;

/**
 * Root presenter. The activity or fragment named as its view makes it from its
 * {@link RequiresPresenter} annotation, attaches itself and drives these hooks from its own
 * lifecycle: onCreate, onCreateView once the view's layout is ready, onResume/onPause, and
 * onDestroyView/onDestroy, after which the view is detached.
 */
public class Presenter<V> {

    private V view;

    /**
     * Makes the presenter named by the {@link RequiresPresenter} annotation of the host's class,
     * or returns null when the class carries none.
     */
    @SuppressWarnings("unchecked")
    static <P extends Presenter> P createFor(Object host) {
        RequiresPresenter annotation = host.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return null;
        }
        try {
            java.lang.reflect.Constructor<? extends Presenter> constructor = annotation.value().getDeclaredConstructor();
            constructor.setAccessible(true);
            return (P) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter " + annotation.value().getName()
                    + " for " + host.getClass().getName(), e);
        }
    }

    /** The attached view, or null before onCreate and after onDestroy. */
    public V getView() {
        return view;
    }

    void attach(V view, Bundle savedState) {
        this.view = view;
        onCreate(view, savedState);
    }

    void detach() {
        onDestroyView();
        onDestroy();
        this.view = null;
    }

    /** The view is attached; its layout may not be ready yet. */
    protected void onCreate(V view, Bundle savedState) {
    }

    /** The view's layout and widgets are ready. */
    protected void onCreateView(V view) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /** The view is about to go; it is still attached. */
    protected void onDestroyView() {
    }

    protected void onDestroy() {
    }
}
