/*
 * As soon as its view is created, pushes the user record cached in BmUserCache into
 * MineFragment.initView to fill the profile header.
 */
package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.db.BmUserCache;

public class MineFragmentPresenter extends BasePresenter<MineFragment> {

    @Override
    protected void onCreateView(MineFragment view) {
        super.onCreateView(view);
        getUserInfo();
    }

    private void getUserInfo() {
        getView().initView(BmUserCache.getInstance().getUser());
    }
}
