/*
 * Presenter bound to FeedbackActivity whose create and destroy hooks only pass through to
 * BasePresenter.
 */
package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;

public class FeedbackPresenter extends BasePresenter<FeedbackActivity> {
    @Override
    protected void onCreateView(FeedbackActivity feedbackActivity) {
        super.onCreateView(feedbackActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
