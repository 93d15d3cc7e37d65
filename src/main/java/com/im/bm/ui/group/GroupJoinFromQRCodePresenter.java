/*
 * Loads the group for the QR join screen as soon as the view is created. It reads the conversation
 * id from the intent and shows a progress dialog. On success it hands the GroupInfo to the view's
 * initGroupDatas. On failure it shows the server's message (or a fallback) and closes the screen.
 */
package com.im.bm.ui.group;

import android.text.TextUtils;

import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.network.BaseCallback;

public class GroupJoinFromQRCodePresenter extends BasePresenter<GroupJoinFromQRActivity> {
    /**
     * Holds only the id read in onCreateView.
     */
    private String conversionId = "";

    public void getGroupInfo(String conversionId) {
        getView().getExpansion().showProgressDialog("");
        GroupMannager.getInstance().getGroupInfo(conversionId, new BaseCallback<GroupInfo>() {
            @Override
            public void onSucc(GroupInfo groupInfo) {
                getView().getExpansion().dismissProgressDialog();
                getView().initGroupDatas(groupInfo);
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().getExpansion().dismissProgressDialog();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Utils.Toast(errorMsg);
                } else {
                    Utils.Toast("请求失败，请稍候尝试");
                }
                // Without group info the join screen has nothing to show, so it closes after the
                // toast.
                getView().finish();
            }
        });
    }

    @Override
    protected void onCreateView(GroupJoinFromQRActivity view) {
        super.onCreateView(view);
        conversionId = getView().getIntent().getStringExtra("conversionId");
        getGroupInfo(conversionId);
    }
}
