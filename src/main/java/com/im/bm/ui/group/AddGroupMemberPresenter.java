/*
 * Loads the list behind the add/remove-member screen, keeps its letter index in step, and submits
 * the picked identifiers. In mode 1 it lists the group members passed in the "list" extra.
 * Otherwise it shows cached contacts at once, then asks the server for changes since
 * lastUpdateTimestamp, stores them through ContactModel and redraws, each time leaving out anyone
 * already in the group. initData is the one place that sorts, rebuilds firstWordList and the
 * sticky headers, and refills the adapter. Taps move rows in and out of the avatar strip, and
 * complete() sends the strip's contents as a delete request (type 1) or an add request (type 2).
 */
package com.im.bm.ui.group;

import android.text.TextUtils;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.bm.common.proto.Conversation;
import com.common.util.RegexUtil;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ChatModel;
import com.im.bm.model.ContactModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.contact.GroupStickyHeaderAdapter;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;
import com.im.bm.ui.view.IndexView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.PinyinUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class AddGroupMemberPresenter extends NavigationListActivityPresenter<AddGroupMemberActivity, ContactEntity> {
    /**
     * Only getFirstWordListPosition reads this, using its size to shift index positions; with no
     * entries it adds nothing.
     */
    private List<ContactEntity> starList = new ArrayList<>();
    /**
     * Holds one upper-case initial per displayed row, in adapter order, so an index into it is
     * also a row index once headers and starList are added.
     */
    private List<String> firstWordList = new ArrayList<>();
    private BMStickyHeaderDecoration stickyHeaderDecoration;
    public int type;
    public List<GroupMember> hasChoiedGroupMembers;
    /**
     * Sync cursor sent to the server: it starts at 1, is replaced by the first cached contact's
     * value, and then by each server reply.
     */
    private long lastUpdateTimestamp = 1;
    /**
     * Holds the last non-empty local contact list and is passed as the old side to
     * sysLocalAndServer.
     */
    private List<ContactEntity> contactEntities;
    public String conversationId;
    @Override
    protected void onCreateView(AddGroupMemberActivity view) {
        super.onCreateView(view);
        // Reads the same extras as the activity; the presenter's own copies are the ones
        // complete() uses.
        conversationId = getView().getIntent().getExtras().getString("id");
        type = getView().getIntent().getExtras().getInt("type");
        // Multiple choice lets isSelected report each row's toggled state in the click listener
        // below.
        getAdapter().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getView());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        getView().selectRecycler.setLayoutManager(linearLayoutManager);
        CreateGroupAvaterAdapter createGroupAvaterAdapter = new CreateGroupAvaterAdapter(R.layout.item_create_group_avater);
        getView().selectRecycler.setAdapter(createGroupAvaterAdapter);
        getAdapter().setOnItemClickListener(position -> {
                if (getAdapter().isSelected(position)) {
                    createGroupAvaterAdapter.addData(getAdapter().getItem(position));
                } else {
                    // Removal uses List.remove(Object), so the strip entry is matched by
                    // ContactEntity equality.
                    createGroupAvaterAdapter.getData().remove(getAdapter().getItem(position));
                }
                createGroupAvaterAdapter.notifyDataSetChanged();
        });
        // The current group members. In mode 1 they are the rows to pick from; otherwise
        // checkIfExist filters them out of the contacts.
        hasChoiedGroupMembers = (ArrayList<GroupMember>) getView().getIntent().getSerializableExtra("list");
        // Mode 1 (removing) needs no network load; any other type loads contacts.
        if (type == 1){
            initChoicedDatas(hasChoiedGroupMembers);
        }else {
            loadDatas();
        }
    }

    /**
     * Builds rows from group members, skipping the current user and any member with an empty first
     * name; the nickname comes from AppUtil.getNickName on the remark, first name and last name.
     */
    public void initChoicedDatas(List<GroupMember> groupMembers) {
        List<ContactEntity> datas = new ArrayList<>();
        String myId = BmUserCache.getInstance().getBMUser().getIdentifier();
        for (GroupMember groupMember : groupMembers){
            if (!TextUtils.isEmpty(groupMember.getFirstName())) {
                if (!groupMember.getIdentifier().equals(myId)){
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setAvatar(groupMember.getAvatar());
                    contactEntity.setFirstName(groupMember.getFirstName());
                    contactEntity.setLastName(groupMember.getLastName());
                    contactEntity.setRemark(groupMember.getRemarkName());
                    contactEntity.setNickName(AppUtil.getNickName(groupMember.getRemarkName(),groupMember.getFirstName(),groupMember.getLastName()));
                    contactEntity.setIdentifier(groupMember.getIdentifier());
                    datas.add(contactEntity);
                }
            }
        }
        initData(datas);
    }

    public void initData(List<ContactEntity> contactEntities) {
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }
        // A row keeps its surname pinyin only if that pinyin contains Latin letters; every other
        // case, including empty, is grouped under "#".
        for (ContactEntity getName : contactEntities) {
            // 把名字转成拼音
            String pinyin = PinyinUtils.getSurnamePinyin(getName.getNickName());
            if (!TextUtils.isEmpty(pinyin)) {
                if (RegexUtil.isContainEnglish(pinyin)) {
                    getName.setPinyin(pinyin);
                } else {
                    getName.setPinyin("#");
                }
            } else {
                getName.setPinyin("#");
            }
        }
        // 排序
        Collections.sort(contactEntities, new SortByName());
        // 把index 集合组合起来
        for (ContactEntity entity : contactEntities) {
            // Every pinyin is non-empty by now, so this cannot throw. Example: sorted pinyin "an",
            // "bai", "bo" gives firstWordList A, B, B, with one entry per row.
            String word = entity.getPinyin().substring(0, 1);
            if (word != null) {
                firstWordList.add(word.toUpperCase());
            }
        }


        // The old decoration is removed first; without this, each reload would stack another set
        // of headers.
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView(), firstWordList), getView().getResources().getColor(R.color.line_color),
                Utils.dip2px(1), Utils.dip2px(40), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);

        // Rows are replaced wholesale, headers included, each time the data is rebuilt.
        getAdapter().clear();
        getAdapter().removeAllHeader();
        getAdapter().addAll(contactEntities);

    }

    public void loadDatas() {
        // Cached contacts are shown at once, then the server is asked for changes; an empty cache
        // leaves lastUpdateTimestamp as it is.
        ContactModel.getInstance(ContactModel.class).getContactInfo().subscribe(
                new Consumer<List<ContactEntity>>() {
                    @Override
                    public void accept(List<ContactEntity> contactEntities) throws Exception {
                        // getContactEntities returns a new list, so the unfiltered list stored
                        // below keeps every cached contact.
                        initData(getContactEntities(contactEntities));
                        if (contactEntities.size() > 0) {
                            AddGroupMemberPresenter.this.contactEntities = contactEntities;
                            // The cursor is taken from the first cached row only.
                            lastUpdateTimestamp = contactEntities.get(0).getLastUpdateTimestamp();
                            getContactList();
                        } else {
                            getContactList();
                        }
                    }
                }
        );

    }

    public void getContactList() {
        UserModel.getInstance(UserModel.class).getContactList(lastUpdateTimestamp, new BaseCallback<Contact.ContactListRsp>() {
            @Override
            public void onSucc(Contact.ContactListRsp contactListRsp) {
                // The cursor advances before rows are built, so every new row records this reply's
                // timestamp, narrowed to int.
                lastUpdateTimestamp = contactListRsp.getLastUpdateTimestamp();
                Objects.requireNonNull(getView().getExpansion()).dismissProgressDialog();
                List<Contact.ContactInfo> list = contactListRsp.getListList();
                List<ContactEntity> datas = new ArrayList<>();
                for (Contact.ContactInfo contactInfo : list) {
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setAvatar(contactInfo.getAvatar());
                    contactEntity.setBmId(contactInfo.getBmId());
                    contactEntity.setFirstName(contactInfo.getFirstName());
                    contactEntity.setLastName(contactInfo.getLastName());
                    contactEntity.setIdentifier(contactInfo.getIdentifier());
                    contactEntity.setRemark(contactInfo.getRemark());
                    // Status is stored as the enum's protobuf number.
                    contactEntity.setStatus(contactInfo.getStatus().getNumber());
                    contactEntity.setLastUpdateTimestamp((int) lastUpdateTimestamp);
                    datas.add(contactEntity);
                }

                // Server rows go through ContactModel.addOrUpdateContacts, and whatever list it
                // emits is filtered and redrawn.
                sysLocalAndServer(contactEntities, datas);

            }

            @Override
            public void onFaild(String errmsg) {
                // On failure it shows the server's message, or a fixed text when that is empty;
                // the list keeps the cached rows.
                Objects.requireNonNull(getView().getExpansion()).dismissProgressDialog();
                if (!TextUtils.isEmpty(errmsg)){
                    Utils.Toast(errmsg);
                }else {
                    Utils.Toast("获取联系人失败，请稍候尝试");
                }
            }
        });
    }

    private void sysLocalAndServer(List<ContactEntity> olds, List<ContactEntity> news) {
        ContactModel.getInstance(ContactModel.class).addOrUpdateContacts(news).
                subscribe(new Consumer<List<ContactEntity>>() {
                    @Override
                    public void accept(List<ContactEntity> contactEntities) throws Exception {
                        // A null or empty emission leaves the current list untouched.
                        if (contactEntities != null && contactEntities.size() > 0) {
                            refreshDatas(getContactEntities(contactEntities));
                        }
                    }
                });

    }

    private void refreshDatas(List<ContactEntity> contactEntities) {
        initData(contactEntities);
    }


    public void wordsChange(String words) {
        // The tapped letter's row is scrolled to the top with zero offset.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager();
        layoutManager.scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * words[0] gives 0. words[1] jumps to the first row after the headers only when starList has
     * rows; otherwise it is looked up like a letter. Example: with no headers, an empty starList
     * and firstWordList A, B, B, "B" gives 1, its first occurrence, and a letter not in the list
     * gives -1.
     */
    int getFirstWordListPosition(String word) {
        if (word.equals(IndexView.words[0])) {
            return 0;
        } else {
            if (word.equals(IndexView.words[1]) && starList.size() > 0) {
                return getAdapter().getHeaderCount();
            } else if (firstWordList.indexOf(word) >= 0) {
                return firstWordList.indexOf(word) + getAdapter().getHeaderCount() + starList.size();
            } else {
                return -1;
            }
        }

    }

    static class SortByName implements Comparator<ContactEntity> {

        @Override
        public int compare(ContactEntity o1, ContactEntity o2) {
            String name1 = o1.getPinyin();
            String name2 = o2.getPinyin();
            // Pinyin is compared exactly as stored; initData sets it on every row before sorting.
            return name1.compareTo(name2);
        }
    }

    /**
     * Returns list1 minus every value found in list2, keeping list1's order and its remaining
     * duplicates; the HashSet makes each check constant time. Example: [a, b, a, c] minus [a]
     * gives [b, c].
     */
    public static  List<String> removeAll(List<String> list1, List<String> list2) {
        // 创建list1为基础的一个linkedlist
        LinkedList<String> result = new LinkedList<String>(list1);
        // 创建list2的一个hashset
        HashSet<String> set = new HashSet<String>(list2);
        // 迭代linkedlist,除去list2中包含的所有元素
        String str;
        Iterator<String> itor = result.iterator();
        while (itor.hasNext()) {
            str = itor.next();
            if (set.contains(str)) {
                itor.remove();
            }
        }
        return result;
    }

    public void complete(){
        // The strip adapter's data is the selection, and identifiers are sent in selection order.
        List<ContactEntity> datas = ((CreateGroupAvaterAdapter) getView().selectRecycler.getAdapter()).getData();
        List<String> idf = new ArrayList<>();
        if (datas.size()>0){
            for (int i = 0;i<datas.size();i++){
                idf.add(datas.get(i).getIdentifier());
            }
            // Type 1 removes and type 2 adds; with any other type, a non-empty selection does
            // nothing.
            if (type==1){
                //群踢人
                ChatModel.getInstance(ChatModel.class).deleteMembers(conversationId, idf, new BaseCallback<Conversation.DelGroupConversationMemberRsp>() {
                    @Override
                    public void onSucc(Conversation.DelGroupConversationMemberRsp delGroupConversationMemberRsp) {
                        LogUtil.i("AddGroup","onSucc: 踢人出群成功");
                        // The screen closes only on success; a failure shows a toast and keeps the
                        // selection so it can be sent again.
                        getView().finish();
                    }

                    @Override
                    public void onFaild(String errmsg) {
                        if (!TextUtils.isEmpty(errmsg)){
                            Utils.Toast(errmsg);
                        }else {
                            Utils.Toast("踢人出群失败，请稍候尝试");
                        }
                    }
                });
            }else if (type==2){
                //群拉人
                ChatModel.getInstance(ChatModel.class).addMembers(conversationId, idf, new BaseCallback<Conversation.AddGroupConversationMemberRsp>() {
                    @Override
                    public void onSucc(Conversation.AddGroupConversationMemberRsp addGroupConversationMemberRsp) {
                        LogUtil.i("AddGroup","onSucc: 拉人进群成功");
                        getView().finish();
                    }
                    @Override
                    public void onFaild(String errmsg) {
                        if (!TextUtils.isEmpty(errmsg)){
                            Utils.Toast(errmsg);
                        }else {
                            Utils.Toast("拉人进群失败，请稍候尝试");
                        }
                    }
                });
            }
        }else {
            Utils.Toast("请选择好友");
        }
    }

    /**
     * Keeps only contacts whose identifier matches no entry in hasChoiedGroupMembers, which takes
     * n*m comparisons for n contacts and m members.
     */
    private List<ContactEntity> getContactEntities(List<ContactEntity> allContacts) {
        List<ContactEntity> filterContacts = new ArrayList<>();
        for (ContactEntity contactEntity:allContacts) {
            boolean isExist = checkIfExist(contactEntity);
            if (!isExist){
                filterContacts.add(contactEntity);
            }
        }
        return filterContacts;
    }

    private boolean checkIfExist(ContactEntity contactEntity) {
        boolean isExist = false;
        // Linear scan that stops at the first matching identifier.
        for (GroupMember groupMember:hasChoiedGroupMembers) {
            if (groupMember.getIdentifier().equals(contactEntity.getIdentifier())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
}
