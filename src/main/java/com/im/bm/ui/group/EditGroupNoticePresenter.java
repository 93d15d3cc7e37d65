/*
 * Sends a group-info edit through GroupMannager and reports the result with a toast; on success it
 * also passes the conversation id and new notice to BMUIHelper.notifyGroupUpdate.
 */
package com.im.bm.ui.group;

import android.text.TextUtils;

import com.bm.common.proto.Conversation;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.BasePresenter;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;

public class EditGroupNoticePresenter extends BasePresenter<EditGroupNoticeActivity> {
    @Override
    protected void onCreateView(EditGroupNoticeActivity view) {
        super.onCreateView(view);
    }


    public void editGroupInfo(String avater, String name, String conversationId, String notice) {
        // GroupMannager takes the notice before the conversation id, the reverse of this method's
        // own parameter order.
        GroupMannager.getInstance().editGroupInfo(avater, name, notice, conversationId, new BaseCallback<Conversation.EditGroupConversationDetailRsp>() {
            @Override
            public void onSucc(Conversation.EditGroupConversationDetailRsp data) {
                com.framework.mvp.Utils.Toast("编辑成功");
                BMUIHelper.getInstance().notifyGroupUpdate(conversationId, notice, null, null);
            }

            @Override
            public void onFaild(String msg) {
                // Server message when present, otherwise a fixed failure text.
                if (!TextUtils.isEmpty(msg))
                    com.framework.mvp.Utils.Toast(msg); else
                    com.framework.mvp.Utils.Toast("编辑失败，请稍候尝试");
            }
        });

    }
}
