/*
 * Presenter for AddContactActivity; both hooks only delegate to BasePresenter.
 */
package com.im.bm.ui.contact;

import com.framework.mvp.expansion.BasePresenter;

public class AddContactActivityPresenter extends BasePresenter<AddContactActivity> {

    @Override
    protected void onCreateView(AddContactActivity view) {
        super.onCreateView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
