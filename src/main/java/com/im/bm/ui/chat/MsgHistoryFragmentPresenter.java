/*
 * Drives one media history page. It maps the page's type argument to a set of file extensions and
 * loads that conversation's matching messages from MessageModel into the list adapter. It also
 * reports selection changes to the hosting activity and deletes the selected items. onCreate must
 * run before getMessageList, because it fills the extension map and reads the type and
 * conversation id.
 */
package com.im.bm.ui.chat;

import android.os.Bundle;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.model.MessageModel;
import com.im.bm.ui.chat.listener.DeleteListener;
import com.im.bm.ui.chat.msg.IMMessage;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgHistoryFragmentPresenter extends BaseListFragmentPresenter<MessageHistoryFragment, IMMessage> implements RecyclerArrayAdapter.OnItemClickListener {
    String conversionId;
    int type;

    @Override
    protected void onCreateView(MessageHistoryFragment view) {
        super.onCreateView(view);
        // Every item click re-checks the selection, so the activity's delete bar follows each tap.
        getAdapter().setOnItemClickListener(this);

    }

    private Map<Integer, String[]> types = new HashMap<>();

    @Override
    protected void onCreate(MessageHistoryFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Keys 0 to 4 match the page type values. Any other type makes types.get return null, and
        // that null is passed on unchanged to getMessagesByType.
        types.put(0, new String[]{"png", "jpeg", "jpg", "heic"});
        types.put(1, new String[]{"mp4", "mov"});
        types.put(2, new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx"});
        types.put(3, new String[]{"mp3", "amr"});
        types.put(4, new String[]{"zip", "apk", "txt"});
        type = getView().getArguments().getInt("type");
        conversionId = getView().getArguments().getString("conversionId");
    }

    public void getMessageList() {
        MessageModel.getInstance(MessageModel.class).getMessagesByType(conversionId, types.get(type)).subscribe(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(List<IMMessage> list) throws Exception {
                // addAll appends to what the adapter already holds, so a reload must clear it
                // first, as deleteMessages does.
                getAdapter().addAll(list);
            }
        });
    }


    @Override
    public void onItemClick(int position) {
        boolean isShow = false;
        if (getAdapter().getSelectedItems() != null && getAdapter().getSelectedItems().size() > 0) {
            isShow = true;
        }
        ((DeleteListener) getView().getActivity()).onDeleteShow(type, isShow);
    }

    public void deleteMessages() {
        List<Integer> ids = getAdapter().getSelectedItems();
        List<IMMessage> messages = new ArrayList<>();
        // Items are collected by position before any removal, because each removal shifts later
        // positions. With positions 1 and 3 selected, removing position 1 first would move the old
        // item 3 to position 2.
        for (Integer postion : ids) {
            IMMessage message = getAdapter().getItem(postion);
            messages.add(message);
        }
        for (IMMessage message : messages) {
            getAdapter().remove(message);
        }
        getAdapter().clearSelectedState();
        // The list is updated before the model call completes; if it reports failure, the list is reloaded.
        MessageModel.getInstance(MessageModel.class).deleteMessage(messages).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // A false result and a null result both trigger the full reload.
                if (!Boolean.TRUE.equals(aBoolean)) {
                    getAdapter().clear();
                    getMessageList();
                }
            }
        });
    }


}
