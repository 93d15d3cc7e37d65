/*
 * Shows the conversation list inside a presenter-backed list fragment whose adapter the presenter
 * owns. Each row's view holder sends taps to clickItem, which opens a message screen by
 * conversation type, and long-presses to a popup that deletes or pins the conversation through
 * BMUIHelper. addHeader swaps in a header showing the device count, and tapping that header opens
 * the verification screen.
 */
package com.im.bm.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bm.common.proto.Conversation;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.model.ChatModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.listener.ChatListener;
import com.im.bm.ui.chat.viewholder.ChatViewHolder;
import com.im.bm.ui.mine.VerifyCodeActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RequiresPresenter(ChatFragmentPresenter.class)
public class ChatFragment extends BaseListFragment<ChatFragmentPresenter, ChatInfo> {
    private static final String TAG = "ChatFragment";
    /**
     * The header currently attached, kept so that addHeader can remove it before adding a new one;
     * it stays null until a count above one arrives.
     */
    DeviceCountHeader deviceCountHeader;

    public static ChatFragment getInstance() {
        ChatFragment fragment = new ChatFragment();
        return fragment;
    }

    @Override
    public BaseViewHolder<ChatInfo> getViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own listener, so every row routes a long-press to the popup and a
        // tap to clickItem with that row's data.
        ChatViewHolder chatViewHolder = new ChatViewHolder(parent);
        chatViewHolder.setChatListener(new ChatListener() {
            @Override
            public boolean onContentLongClick(View view, ChatInfo data) {
                showMoreAction(view, data);
                // Returning true marks the long-press as consumed.
                return true;
            }

            @Override
            public void onContentClick(View view, ChatInfo chatInfo) {
                clickItem(chatInfo);
            }
        });
        return chatViewHolder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public ListConfig getConfig() {
        // Uses the fragment_chat container, shows no progress on start and allows the empty state.
        return super.getConfig().setContainerLayoutRes(R.layout.fragment_chat)
                .setStartWithProgress(false)
                .setContainerEmptyAble(true);
    }

    private void showMoreAction(View view, final ChatInfo chatInfo) {
        String strTop = "置顶";
        if (chatInfo.isTop()) strTop = "取消置顶";
        // The index in this array decides the action in onItemClick: 0 deletes and 1 toggles
        // pinning. For type 3 only index 0 exists, so the toggle branch cannot run.
        String[] listItems = new String[]{"删除", strTop};

        // type 3 conversations can only be deleted
        if (chatInfo.getType() == 3) {
            listItems = new String[]{"删除"};
        }
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, data);
        final QMUIListPopup mListPopup = new QMUIListPopup(getActivity(), 2, adapter);

        // The popup is 150 dp wide.
        mListPopup.create(QMUIDisplayHelper.dp2px(getActivity(), 150), QMUIDisplayHelper.dp2px(getActivity(), Utils.getScreenHeight()), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup closes before the chosen action runs.
                mListPopup.dismiss();
                if (position == 0) {
                    // Deletion does not touch the adapter here. It is announced through BMUIHelper
                    // with the temporary-delete session status.
                    BMUIHelper.getInstance().notifyDeleteConversion(chatInfo.getConversionId(), SessionModel.SESSION_STATUS_TEMP_DELETE);
                } else if (position == 1) {
                    // The new pin state is the inverse of the current one, held in a final
                    // variable so the callback reports the same value. For example, a pinned row
                    // sends false, which unpins it.
                    final boolean isTop = !chatInfo.isTop();
                    ChatModel.getInstance(ChatModel.class).setTop(chatInfo.getConversionId(), isTop, new BaseCallback<Conversation.SetTopRsp>() {
                        @Override
                        public void onSucc(Conversation.SetTopRsp rsp) {
                            // The UI is notified only after a successful reply. On failure nothing
                            // changes and no message is shown.
                            BMUIHelper.getInstance().notifyTopConversion(chatInfo.getConversionId(), isTop);

                        }

                        @Override
                        public void onFaild(String msg) {

                        }
                    });
                }
            }
        });
        mListPopup.show(view);
    }


    /**
     * A count of 3 shows a header with "3". A count of 1 or 0 removes any existing header and adds
     * none.
     */
    public void addHeader(int count) {
        if (deviceCountHeader != null) {
            getPresenter().getAdapter().removeHeader(deviceCountHeader);
        }
        if (count > 1) {
            deviceCountHeader = new DeviceCountHeader(count);
            getPresenter().getAdapter().addHeader(deviceCountHeader);
        }
    }

    /**
     * Type 1 opens a single chat with avatar and receiver, type 2 opens a group chat with member
     * identifiers, and type 3 opens with name and avatar. Any other type does nothing.
     */
    public void clickItem(ChatInfo chatInfo) {
        if (chatInfo.getType() == 1) {
            PPMessageActivity.startActivity(getContext(), chatInfo.getConversionId(),
                    chatInfo.getName(), chatInfo.getAvatar(), chatInfo.getReceiver());
        } else if (chatInfo.getType() == 2) {
            List<String> ids = new ArrayList<>();
            // Identifiers keep the order of the group member list.
            for (GroupMember groupMember : chatInfo.getGroupUserList()) {
                ids.add(groupMember.getIdentifier());
            }
            PPMessageActivity.startActivity(getContext(), chatInfo.getConversionId(), chatInfo.getName(), ids);
        } else if (chatInfo.getType() == 3) {
            PPMessageActivity.startActivity(getContext(), chatInfo.getConversionId(),
                    chatInfo.getName(), chatInfo.getAvatar());
        }

    }


    /**
     * The count is fixed when the header is built, and onBindView is empty, so showing a new count
     * needs a new header, which addHeader creates.
     */
    class DeviceCountHeader implements RecyclerArrayAdapter.ItemView {
        int count;

        public DeviceCountHeader(int count) {
            this.count = count;
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            final View headerView = getLayoutInflater().inflate(R.layout.head_device_title, null);
            TextView textView = headerView.findViewById(R.id.item_head_tv);
            // The count is formatted as a string into the chat_device_count resource.
            textView.setText(getContext().getResources().getString(R.string.chat_device_count, String.valueOf(count)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the verification screen with the device-manager action string.
                    VerifyCodeActivity.staticActivity(getActivity(), "verify_intent_action_devicemanager");
                }
            });
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {

        }

    }
}
