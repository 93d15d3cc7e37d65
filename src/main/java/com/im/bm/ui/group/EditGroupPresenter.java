/*
 * Shows contacts sorted by a pinyin-derived key, with sticky letter headers and an index bar that
 * scrolls to a letter. It also creates a group conversation from chosen contacts or edits an
 * existing group's info. initData sets each contact's sort key and sorts the list. It then records
 * each row's upper-cased first letter in firstWordList at the row's index, and rebuilds the header
 * decoration and adapter from that. getFirstWordListPosition turns an index letter into an adapter
 * position using that parallel list. The two network methods call the model layer asynchronously,
 * then return a result or navigate, and finish the activity.
 */
package com.im.bm.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Conversation;
import com.common.util.ActivityUtil;
import com.common.util.RegexUtil;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.google.gson.Gson;
import com.im.bm.R;
import com.im.bm.model.ChatModel;
import com.im.bm.model.GroupMannager;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.contact.GroupStickyHeaderAdapter;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;
import com.im.bm.ui.view.IndexView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditGroupPresenter extends NavigationListActivityPresenter<EditGroupActivity, ContactEntity> {
    /**
     * Counted into index positions by getFirstWordListPosition; it is private and this class never
     * adds to it, so its size is 0 in those offsets here.
     */
    private List<ContactEntity> starList = new ArrayList<>();
    /**
     * Holds one upper-cased first letter per listed contact, in adapter row order; the same
     * instance is handed to the sticky header adapter and read by getFirstWordListPosition.
     */
    private List<String> firstWordList = new ArrayList<>();
    public List<String> id = new ArrayList<String>();
    private BMStickyHeaderDecoration stickyHeaderDecoration;

    public void initData(final List<ContactEntity> contactEntities) {
        // Must be emptied before refilling because letters are only appended; leftovers from an
        // earlier call would shift every index used for headers and scrolling.
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }
        for (ContactEntity contactEntity : contactEntities) {
            String name = AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName());
            String sortString = PinyinUtils.getSurnamePinyin(name);
            // Keys that are empty or hold no Latin letter become "#"; since '#' is 35 and 'A' is
            // 65, String.compareTo puts these contacts before all lettered ones.
            if (TextUtils.isEmpty(sortString) || !RegexUtil.isContainEnglish(sortString)) {
                sortString = "#";
            }
            contactEntity.setPinyin(sortString);
        }
        // Sorting must follow the loop above, because SortByName reads the pinyin key that loop
        // sets on every contact.
        Collections.sort(contactEntities, new SortByName());
        for (ContactEntity contactEntity : contactEntities) {
            // Keys are never empty here, since empty ones became "#"; a key "zhang" yields "z",
            // stored as "Z".
            String word = contactEntity.getPinyin().substring(0, 1);
            if (word != null) {
                firstWordList.add(word.toUpperCase());
            }
        }

        // The old decoration is removed first so repeated loads do not stack a second set of
        // headers on the list.
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        // Sizes are given in dp and converted to pixels; the header adapter reads firstWordList
        // directly, so it sees the letters computed above.
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView(), firstWordList), getView().getResources().getColor(R.color.line_color), Utils.dip2px(1.0F), Utils.dip2px(40.0F), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);

        // Items and headers are both cleared so adapter positions match firstWordList indices plus
        // the current header count.
        getAdapter().clear();
        getAdapter().removeAllHeader();
        getAdapter().addAll(contactEntities);
    }

    public void wordsChange(String words) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager();
        // Offset 0 puts the matched row at the very top of the list.
        layoutManager.scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * Maps an index letter to an adapter position. Example: firstWordList ["#","A","A","C"], no
     * headers, empty starList: "C" gives 3 + 0 + 0 = 3, "A" gives 1 (indexOf finds the first, and
     * the list is sorted), and "B" gives -1.
     */
    int getFirstWordListPosition(String words) {
        if (words.equals(IndexView.words[0])) {
            return 0;
        } else if (words.equals(IndexView.words[1]) && starList.size() > 0) {
            return getAdapter().getHeaderCount();
        } else if (firstWordList.indexOf(words) >= 0) {
            return firstWordList.indexOf(words) + getAdapter().getHeaderCount() + starList.size();
        } else {
            return -1;
        }
    }

    public void createGroupConvasation(final List<ContactEntity> contactEntities, final String name, final String avatar) {
        // The identifiers are sent to the server, and the same list is later put in the result
        // bundle.
        final List<String> identifiers = new ArrayList<String>();
        for (ContactEntity item : contactEntities) {
            identifiers.add(item.getIdentifier());
            LogUtil.i("EditGroup", "createGroupConvasation : " + item.getFirstName());
        }
        final Conversation.ChatType chatType = Conversation.ChatType.CHAT_TYPE_GROUP;
        // The progress dialog is dismissed in both callbacks, so each outcome closes it.
        getView().getExpansion().showProgressDialog("\u6b63\u5728\u521b\u5efa...");
        ChatModel.getInstance(ChatModel.class).createConvasation(identifiers, avatar, name, chatType, new BaseCallback<Conversation.CreateRsp>() {
            @Override
            public void onSucc(Conversation.CreateRsp createRsp) {
                getView().getExpansion().dismissProgressDialog();
                String groupName = createRsp.getInfo().getName();
                createRsp.getInfo().getAvatar();
                String convasationId = createRsp.getInfo().getConversionId();
                Bundle bundle = new Bundle();
                bundle.putString("name", groupName);
                bundle.putString("conversionId", convasationId);
                // The cast succeeds because identifiers is an ArrayList, which is Serializable.
                bundle.putSerializable("identifiers", (Serializable) identifiers);
                String refuseUserinfo = "";
                // For each refused identifier, the display name of the matching submitted contact
                // is appended with a trailing space. Identifiers not in contactEntities add
                // nothing. The "refuseUserInfo" key is only set when at least one user refused.
                if (createRsp.getInfo().getRefuseUserList() != null && createRsp.getInfo().getRefuseUserList().size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String refuseUser : createRsp.getInfo().getRefuseUserList()) {
                        for (ContactEntity contactEntity : contactEntities) {
                            if (contactEntity.getIdentifier().equals(refuseUser)) {
                                stringBuffer.append(AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName()));
                                stringBuffer.append(" ");
                                break;
                            }
                        }
                    }
                    stringBuffer.append("\u62d2\u7edd\u52a0\u5165\u60a8\u7684\u7fa4\u804a");
                    refuseUserinfo = stringBuffer.toString();
                    bundle.putString("refuseUserInfo", refuseUserinfo);
                }
                // There are two exits. The forwarding flow returns result code 1003 with member
                // data. Otherwise it opens MainActivity with clear-top and the bundle. Both then
                // finish this screen.
                if (getView().isForwardCreateGroup()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", groupName);
                    intent.putExtra("conversionId", convasationId);
                    // Caps the preview members at four: 7 members give 4, 2 members give 2.
                    int len = Math.min(4, createRsp.getInfo().getUserInfoCount());
                    List<GroupMember> groupUsers = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        Conversation.UserInfo userInfo = createRsp.getInfo().getUserInfo(i);
                        GroupMember groupMember = new GroupMember();
                        groupMember.setAvatar(userInfo.getAvatar());
                        groupMember.setFirstName(userInfo.getFirstName());
                        groupMember.setLastName(userInfo.getLastName());
                        groupMember.setRemarkName(userInfo.getRemarkName());
                        groupMember.setIdentifier(userInfo.getIdentifier());
                        groupUsers.add(groupMember);
                    }
                    // The member list is passed as a JSON string so it fits in a plain Intent
                    // extra.
                    String json = new Gson().toJson(groupUsers);
                    intent.putExtra("groupUsers", json);
                    getView().setResult(1003, intent);
                } else {
                    ActivityUtil.nextWithClearTop(getView(), MainActivity.class, "createGroup", bundle);
                }
                getView().finish();
            }

            @Override
            public void onFaild(String info) {
                getView().getExpansion().dismissProgressDialog();
                // An empty server message falls back to a fixed text; otherwise the server's
                // message is shown as is.
                if (TextUtils.isEmpty(info)) {
                    Utils.Toast("\u521b\u5efa\u7fa4\u804a\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u5c1d\u8bd5");
                } else {
                    Utils.Toast(info);
                }
            }
        });
    }


    /**
     * Orders contacts by plain String comparison of their pinyin keys, which is case-sensitive;
     * every key must be set first, as initData ensures.
     */
    static class SortByName implements Comparator<ContactEntity> {
        @Override
        public int compare(ContactEntity o1, ContactEntity o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }

    public void editGroupInfo(final String avater, final String name, final String conversationId, final String notice) {
        // The argument order differs from this method's own: notice comes before conversationId in
        // the GroupMannager call.
        GroupMannager.getInstance().editGroupInfo(avater, name, notice, conversationId, new BaseCallback<Conversation.EditGroupConversationDetailRsp>() {
            @Override
            public void onSucc(Conversation.EditGroupConversationDetailRsp editGroupConversationDetailRsp) {
                Utils.Toast("\u7f16\u8f91\u6210\u529f");
                // Listeners are told of the new values before the screen closes; on failure the
                // screen stays open so the user can retry.
                BMUIHelper.getInstance().notifyGroupUpdate(conversationId, notice, name, avater);
                getView().finish();
            }

            @Override
            public void onFaild(String info) {
                if (TextUtils.isEmpty(info)) {
                    Utils.Toast("\u7f16\u8f91\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u5c1d\u8bd5");
                } else {
                    Utils.Toast(info);
                }
            }
        });
    }
}
