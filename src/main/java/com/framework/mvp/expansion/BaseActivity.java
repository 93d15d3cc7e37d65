package com.framework.mvp.expansion;

import android.os.Bundle;

import com.framework.mvp.Mvp;
import com.framework.mvp.core.BaseAppCompatActivity;
import com.framework.mvp.core.Presenter;
import com.framework.mvp.expansion.overlay.ViewExpansionDelegate;

/**
 * Activity with a {@link ViewExpansionDelegate} (progress dialog) made by the provider set on
 * {@link Mvp}, and a status-bar hook.
 */
public abstract class BaseActivity<P extends Presenter> extends BaseAppCompatActivity<P> {

    private ViewExpansionDelegate expansion;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The subclass has set its content view by now.
        setStatusBar();
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Styles the status bar once the content view is set; the platform's status bar stays as the
     * theme makes it unless a subclass overrides this.
     */
    protected void setStatusBar() {
    }

    /** The overlay of this activity, made on first use. */
    public ViewExpansionDelegate getExpansion() {
        if (expansion == null) {
            expansion = Mvp.getViewExpansionDelegateProvider().createViewExpansionDelegate(this);
        }
        return expansion;
    }

    @Override
    protected void onDestroy() {
        if (expansion != null) {
            expansion.onDestroy();
        }
        super.onDestroy();
    }
}
