package com.framework.mvp.expansion.overlay;

import com.framework.mvp.expansion.BaseActivity;

/**
 * Overlays an activity puts above its own views, reached through {@link BaseActivity#getExpansion()}:
 * the progress dialog shown while a request runs.
 */
public abstract class ViewExpansionDelegate {

    private final BaseActivity activity;

    public ViewExpansionDelegate(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /** Shows the progress dialog with the given text (none when null), or updates the one shown. */
    public abstract void showProgressDialog(String message);

    /** Hides the progress dialog if it is shown. */
    public abstract void dismissProgressDialog();

    /** The activity is being destroyed: overlays still shown must go with it. */
    public void onDestroy() {
        dismissProgressDialog();
    }
}
