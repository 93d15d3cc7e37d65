/*
 * Shows the About screen: a version line built from the app version name, plus three option rows.
 * One row shows a toast, one opens FeedbackActivity, and the update row either reports a running
 * download or asks DownloadUtils to check for an update. The red dot on the update row mirrors the
 * static DownloadUtils.hasNewUpData flag. It is refreshed on every onResume, so a result found
 * while the screen was hidden appears when the user returns.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.utils.DownloadUtils;
import com.lqr.optionitemview.OptionItemView;

@RequiresPresenter(AboutPresenter.class)
public class AboutActivity extends BaseNavigationBarActivity<AboutPresenter> {
    @BindView(R.id.mine_about_advisory)
    OptionItemView advisory;
    @BindView(R.id.mine_about_feedback)
    OptionItemView feedback;
    @BindView(R.id.check_update_item)
    OptionItemView checkUpdata;

    /**
     * Starts this screen from the given Context with an intent that carries no extras.
     */
    public static void staticActivity(Context activity) {
        Intent it = new Intent();
        it.setClass(activity, AboutActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.item_about);
        // The string resource is a format pattern, and the app version name fills its placeholder.
        // For example, a pattern holding one %s and version "1.2" yields the pattern text with
        // "1.2" in place of %s.
        String temp = getResources().getString(R.string.mine_app_version_info);
        checkUpdata.setLeftText(String.format(temp, Utils.getAppVersionName()));
        advisory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.Toast("敬请期待!");
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.staticActivity(AboutActivity.this);
            }
        });
        checkUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While App.mApp reports a download in progress, no new check is started and the
                // user only sees a toast.
                if (App.mApp.isDownloadIng()) {
                    Utils.Toast("下载中....");
                } else {
                    DownloadUtils.getInstance().chechUpDate(AboutActivity.this, true, null);
                }
            }
        });
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_about, null);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreate, so the red dot follows any change to
        // hasNewUpData made while another screen was in front.
        showCheckUpdata();
    }

    @Override
    public void initView() {
        super.initView();

    }

    private void showCheckUpdata() {
        // unbind on the binding class sets this field to null, so the guard keeps a late resume
        // from dereferencing a cleared row.
        if (checkUpdata != null) {
            checkUpdata.showLeftRedPoint(DownloadUtils.hasNewUpData);
        }
    }
}
