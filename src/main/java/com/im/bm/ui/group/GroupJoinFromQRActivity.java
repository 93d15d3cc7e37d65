/*
 * Screen opened after a group QR code is scanned. The conversation id and inviter identifier come
 * from the intent. The presenter fetches the group and calls initGroupDatas, which draws a
 * composite avatar, the group name and member count, and then reveals the join button. Joining
 * sends a QR_CODE join request. Only JOIN_RESULT_SUCCESS toasts, finishes and opens the chat; the
 * other listed results and request failures toast an error and stay.
 */
package com.im.bm.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.common.proto.Common;
import com.bm.common.proto.Conversation;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(GroupJoinFromQRCodePresenter.class)
public class GroupJoinFromQRActivity extends BaseNavigationBarActivity<GroupJoinFromQRCodePresenter> {
    HeadImageView imgGroupLogo;
    TextView tvGroupName;
    TextView tvGroupAdContent;
    QMUIRoundButton btn;
    /**
     * The "" defaults are replaced in onCreateView by the intent extras. These are null if the
     * extra is absent.
     */
    String conversionId = "";
    String invitedIdentifier = "";
    View btnLay;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        setLeftDrawable(R.drawable.ic_back_black);
        View view = getLayoutInflater().inflate(R.layout.activity_groupjoin_fromqrcode, null);
        imgGroupLogo = view.findViewById(R.id.iv_groupHeader);
        tvGroupName = view.findViewById(R.id.tv_groupName);
        tvGroupAdContent = view.findViewById(R.id.tv_members_count);
        btnLay = view.findViewById(R.id.btn_group_lay);
        btn = view.findViewById(R.id.btn_group_join);
        // The join area stays hidden until initGroupDatas runs, so joining cannot start before the
        // group has loaded.
        btnLay.setVisibility(View.GONE);
        conversionId = getIntent().getStringExtra("conversionId");
        invitedIdentifier = getIntent().getStringExtra("invitedIdentifier");
        return view;
    }

    public static void startGroupJoinFromQRActivity(Context context,String conversionId,String invitedIdentifier) {
        Intent intent = new Intent();
        intent.putExtra("conversionId",conversionId);
        intent.putExtra("invitedIdentifier",invitedIdentifier);
        intent.setClass(context, GroupJoinFromQRActivity.class);
        context.startActivity(intent);
    }

    public void initGroupDatas(GroupInfo groupInfo) {
        // Only the first four members feed the composite avatar. Example: 10 members gives arrays
        // of length 4, and 2 members gives length 2.
        int len = Math.min(4, groupInfo.getGroupUserList().size());
        String[] urls = new String[len];
        String[] names = new String[len];
        String[] ids = new String[len];
        for (int i = 0; i < len; i++) {
            GroupMember groupUserRealm = groupInfo.getGroupUserList().get(i);
            urls[i] = groupUserRealm.getAvatar();
            names[i] = AppUtil.getNickName(groupUserRealm.getRemarkName(), groupUserRealm.getFirstName(), groupUserRealm.getLastName());
            ids[i] = groupUserRealm.getIdentifier();
        }

        imgGroupLogo.loadTeamAvatar(conversionId,groupInfo.getAvatar(), urls, names, ids);
        tvGroupName.setText(groupInfo.getName());
        // The count text uses the full member list size, not the four-member avatar sample.
        tvGroupAdContent.setText("(共" + groupInfo.getGroupUserList().size() + "人)");
        btnLay.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the toast is shown and this screen closes. On failure it stays open
                // so the user can retry.
                joinGroup(conversionId, invitedIdentifier, new GroupDetailActivity.HandleLisenter() {
                    @Override
                    public void onSuccess() {
                        Utils.Toast("加入群聊成功");
                        finish();
                    }

                    @Override
                    public void onFaild() {
                        Utils.Toast("加入群聊失败，请稍后尝试");
                    }
                });
            }
        });
    }

    /**
     * Maps the server's join result onto the listener.
     */
    public void joinGroup(String codeConversationId, String invitedIdentifier, GroupDetailActivity.HandleLisenter lisenter) {
        GroupMannager.getInstance().joinGroup(codeConversationId,
                invitedIdentifier, Common.JoinType.QR_CODE, new BaseCallback<Conversation.JoinGroupConversationRsp>() {
                    @Override
                    public void onSucc(Conversation.JoinGroupConversationRsp rsp) {
                        Common.JoinResult joinResult = rsp.getJoinResult();
                        if (joinResult == Common.JoinResult.JOIN_RESULT_SUCCESS) {
                            // The listener (which finishes this activity) runs before the chat
                            // screen is started with this activity as the context.
                            if (lisenter != null) lisenter.onSuccess();
                            if (rsp.getConversationInfo() != null) {
                                List<String> ids = new ArrayList<>();
                                Conversation.Info info = rsp.getConversationInfo();
                                // Chat participants are the identifiers of every user in the
                                // returned conversation info.
                                for (Conversation.UserInfo userInfo : info.getUserInfoList()) {
                                    ids.add(userInfo.getIdentifier());
                                }
                                PPMessageActivity.startActivity(GroupJoinFromQRActivity.this,
                                        codeConversationId, info.getName(), ids);
                            }
                        } else if (joinResult == Common.JoinResult.JOIN_RESULT_FAIL) {
                            // Failure, expired or invalid code, full group and already-joined all
                            // end in onFaild, so the user sees the same message. A result not
                            // listed here calls neither callback.
                            if (lisenter != null) lisenter.onFaild();
                        } else if (joinResult == Common.JoinResult.QR_CODE_EXPIRE) {
                            if (lisenter != null) lisenter.onFaild();
                        } else if (joinResult == Common.JoinResult.QR_CODE_INVALID) {
                            if (lisenter != null) lisenter.onFaild();
                        } else if (joinResult == Common.JoinResult.MEMBER_ENOUGH) {
                            if (lisenter != null) lisenter.onFaild();
                        } else if (joinResult == Common.JoinResult.ALREADY_JOIN) {
                            if (lisenter != null) lisenter.onFaild();
                        }
                    }

                    @Override
                    public void onFaild(String msg) {
                        if (lisenter != null) lisenter.onFaild();
                    }
                });
    }
}
