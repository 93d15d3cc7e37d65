package com.framework.mvp.expansion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.framework.mvp.core.Presenter;

/**
 * Presenter of the framework's activities and fragments, with navigation from the view.
 */
public class BasePresenter<V> extends Presenter<V> {

    /** Starts the given activity from the attached view (an activity or a fragment). */
    public void startActivity(Class<?> activityClass) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Context getContext() {
        V view = getView();
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        return null;
    }
}
