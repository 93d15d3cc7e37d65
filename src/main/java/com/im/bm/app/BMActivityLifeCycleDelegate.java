package com.im.bm.app;

import android.view.View;
import android.view.ViewGroup;

import com.im.bm.R;
import com.framework.mvp.core.ActivityLifeCycleDelegate;
import com.framework.mvp.core.BaseAppCompatActivity;

import butterknife.ButterKnife;

/**
 * The app's hooks into every framework activity: the activity's ButterKnife views are bound as
 * soon as its content is in place, so a screen can use them in its own onCreate (the chat screen
 * binds nothing itself; a screen that does binds the same views again). Foreground tracking and
 * the lock screen are left to BMLifecycleActivityCallback.
 */
public class BMActivityLifeCycleDelegate extends ActivityLifeCycleDelegate {

    public BMActivityLifeCycleDelegate(BaseAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void onContentChanged() {
        // A navigation-bar screen sets its frame first and adds its own content under the bar
        // afterwards; its views are bound when that content arrives.
        final ViewGroup content = getActivity().findViewById(R.id.fragment_content);
        if (content != null && content.getChildCount() == 0) {
            content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    content.setOnHierarchyChangeListener(null);
                    ButterKnife.bind(getActivity());
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        } else {
            ButterKnife.bind(getActivity());
        }
    }
}
