/*
 * Shows one non-cancelable progress dialog over the wrapped activity. The dialog is made on first
 * use and reused afterwards, so a later show call only replaces its message; the base class's
 * onDestroy hides it through dismissProgressDialog.
 */
package com.framework.mvp.expansion.overlay;

import android.app.ProgressDialog;

import com.framework.mvp.expansion.BaseActivity;

/**
 * The framework's own overlay: a platform progress dialog that the user cannot cancel.
 */
public class DefaultViewExpansionDelegate extends ViewExpansionDelegate {

    private ProgressDialog progressDialog;

    public DefaultViewExpansionDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void showProgressDialog(String message) {
        // Nothing is made or shown while the activity is finishing, so a late call leaves no
        // dialog behind.
        if (getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
