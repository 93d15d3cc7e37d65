package com.im.bm.app;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.framework.mvp.expansion.BaseActivity;
import com.framework.mvp.expansion.overlay.ViewExpansionDelegate;
import com.im.bm.R;

/**
 * The app's progress overlay: a small box with a spinner, and the message under it when one is
 * given. The user cannot dismiss it; the screen that showed it dismisses it.
 */
public class BMViewExpansionDelegate extends ViewExpansionDelegate {

    private Dialog progressDialog;
    private TextView messageView;

    public BMViewExpansionDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void showProgressDialog(String message) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.main_dialog_progress);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            messageView = progressDialog.findViewById(R.id.main_progress_message);
        }
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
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
