package com.im.bm.ui.chat;

import android.os.Bundle;
import android.view.ViewGroup;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.im.bm.ui.chat.listener.SwitchModel;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.viewholder.MessageHistoryViewHolder;

@RequiresPresenter(MsgHistoryFragmentPresenter.class)
public class MessageHistoryFragment extends BaseListFragment<MsgHistoryFragmentPresenter, IMMessage> implements SwitchModel {

    boolean isChoice;

    @Override
    protected void loadData() {
        getPresenter().getMessageList();
    }

    public static MessageHistoryFragment newInstance(int type, String conversationId) {
        MessageHistoryFragment messageFragment = new MessageHistoryFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("conversionId", conversationId);
        messageFragment.setArguments(b);
        return messageFragment;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MessageHistoryViewHolder(parent);
    }

    @Override
    public void onSwitchModel(boolean isChoice) {
        this.isChoice = isChoice;
        if (getView() != null) {
            if (isChoice) {
                getPresenter().getAdapter().setChoiceMode(2);
            } else {
                getPresenter().getAdapter().setChoiceMode(3);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onSwitchModel(isChoice);
    }

    @Override
    public void delete() {
        getPresenter().deleteMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        onSwitchModel(isChoice);
    }
}
