/*
 * Builds the contact list shown by ContactCardFragment: loadDatas reads contacts from local
 * storage and shows them, then asks the server for changes since lastUpdateTimestamp, saves the
 * reply through ContactModel and shows the stored result. Every display goes through initData,
 * which gives each contact a pinyin key, sorts by it, rebuilds the parallel firstWordList of
 * initials and the sticky header decoration, and refills the adapter. contactList keeps the last
 * full list so search can filter it without reading storage, and getFirstWordListPosition turns an
 * index-bar entry into an adapter position using firstWordList.
 */
package com.im.bm.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.common.util.RegexUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.R;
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

public class ContactCardPresenter extends BaseListFragmentPresenter<ContactCardFragment, ContactEntity> {
    private List<ContactEntity> starList = new ArrayList<>();// 星标好友列表
    private List<String> firstWordList = new ArrayList<>();// 好友列表首字母集合
    private List<ContactEntity> contactList = new ArrayList<>();// 默认好友列表数据
    private BMStickyHeaderDecoration stickyHeaderDecoration;
    /**
     * Starts at 1 before any data is seen; afterwards it holds the timestamp of the latest local
     * or server batch and is sent to the server as the point to fetch changes from.
     */
    private long lastUpdateTimestamp = 1;

    public String conversationId;

    public int type;

    public List<GroupMember> hasChoiedGroupMembers;



    @Override
    protected void onCreateView(ContactCardFragment view) {
        super.onCreateView(view);

        loadDatas();
    }

    /**
     * 刷新数据
     * @param contactEntities
     */
    public void initData(List<ContactEntity> contactEntities) {
        if(!firstWordList.isEmpty()){
            firstWordList.clear();
        }
        for (ContactEntity name : contactEntities) {
            // The key is the pinyin of the surname in the display name built from remark, first
            // and last name; a result with no Latin letters becomes "#", so every key is non-empty
            // and the substring below cannot fail.
            String pin = PinyinUtils.getSurnamePinyin(AppUtil.getNickName(name.getRemark(), name.getFirstName(), name.getLastName()));
            if (TextUtils.isEmpty(pin) || !RegexUtil.isContainEnglish(pin)) {
                pin = "#";
            }

            name.setPinyin(pin);

        }



        // Sorts the caller's list in place by plain string order of the key, so "#" comes before
        // letters; firstWordList and the adapter are both filled in this order, so index i in one
        // matches item i in the other.
        Collections.sort(contactEntities, new SortByName());

        // One initial per contact, not per letter group, e.g. keys Bai, An, Bo give [A, B, B].
        for (ContactEntity entity : contactEntities) {
            String firstWord = entity.getPinyin().substring(0, 1);
            if (firstWord != null) {
                firstWordList.add(firstWord.toUpperCase());
            }
        }



        // 设置标题悬浮
        if(stickyHeaderDecoration != null) {
            // The old decoration is removed first; otherwise each refresh would add another one on
            // top.
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView().getContext(), firstWordList), getView().getResources().getColor(R.color.line_color), Utils.dip2px(1), Utils.dip2px(40), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);


        getAdapter().clear();
        // Headers are removed and added back through the view so they do not pile up across
        // refreshes.
        getAdapter().removeAllHeader();// 清空
        getView().addHead();

        getAdapter().addAll(contactEntities);

    }


    /**
     * 搜索
     * @param keyword
     */
    public void search(String keyword) {
        List<ContactEntity> searchDatas = new ArrayList<>();
        if(contactList != null && contactList.size() > 0) {
            if(!TextUtils.isEmpty(keyword)) {
                for (ContactEntity contactEntity : contactList) {


                    String name = AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName());
                    // Case-sensitive substring match on the display name, e.g. "an" finds "Joanna"
                    // but not "Anna"; an empty keyword shows all of contactList.
                    if (name.indexOf(keyword) != -1) {
                        searchDatas.add(contactEntity);
                        continue;
                    }

                }
            } else {
                searchDatas.addAll(contactList);
            }
        }
        // searchDatas is a new list, so the sort in initData leaves contactList's order alone;
        // with no contacts loaded the list is cleared.
        initData(searchDatas);
    }


    /**
     * 加载数据
     */
    public void loadDatas() {

        // 加载本地数据
        ContactModel.getInstance(ContactModel.class).getContactInfo()
                .subscribe(new Consumer<List<ContactEntity>>() {
                    @Override
                    public void accept(List<ContactEntity> contactEntities) throws Exception {

                        // initData sorts contactEntities before they are copied, so contactList is
                        // kept in display order and get(0) is the first contact in that order.
                        initData(contactEntities);
                        contactList.clear();
                        if(contactEntities.size() > 0) {
                            contactList.addAll(contactEntities);
                            lastUpdateTimestamp = contactEntities.get(0).getLastUpdateTimestamp();
                            // The server is asked whether or not local data exists; with an empty
                            // store lastUpdateTimestamp keeps its current value.
                            getContactList();
                        } else {
                            getContactList();
                        }

                    }
                });
    }



    /**
     * 获取联系人列表数据
     */
    public void getContactList() {

        UserModel.getInstance(UserModel.class).getContactList(lastUpdateTimestamp, new BaseCallback<Contact.ContactListRsp>() {
            @Override
            public void onSucc(Contact.ContactListRsp rsp) {
                // Stored before the entities are built so each of them carries this reply's
                // timestamp.
                lastUpdateTimestamp = rsp.getLastUpdateTimestamp();
                Objects.requireNonNull(getView().getExpansion()).dismissProgressDialog();

                List<Contact.ContactInfo> list = rsp.getListList();

                final List<ContactEntity> datas = new ArrayList<>();

                for (Contact.ContactInfo info : list) {
                    ContactEntity contactEntity = new ContactEntity();

                    contactEntity.setAvatar(info.getAvatar());
                    contactEntity.setBmId(info.getBmId());
                    contactEntity.setFirstName(info.getFirstName());
                    contactEntity.setLastName(info.getLastName());
                    contactEntity.setIdentifier(info.getIdentifier());
                    contactEntity.setRemark(info.getRemark());
                    contactEntity.setStatus(info.getStatus().getNumber());
                    contactEntity.setLastUpdateTimestamp((int)lastUpdateTimestamp);
                    datas.add(contactEntity);
                }
                sysLocalAndServer(contactList, datas);
            }

            @Override
            public void onFaild(String msg) {

            }
        });
    }


    /**
     * 数据同步
     */
    private void sysLocalAndServer(List<ContactEntity> olds, final List<ContactEntity> news) {
        ContactModel.getInstance(ContactModel.class).addOrUpdateContacts(news)
                .subscribe(new Consumer<List<ContactEntity>>() {
                    @Override
                    public void accept(List<ContactEntity> contactEntities) throws Exception {


                        // A null or empty result from storage leaves the list and contactList as
                        // they are.
                        if(contactEntities != null && contactEntities.size() > 0) {
                            refreshDatas(contactEntities);
                        }

                    }
                });
    }

    private void refreshDatas(List<ContactEntity> contactEntities) {
        // initData runs first so the list copied into contactList is already sorted.
        initData(contactEntities);
        contactList.clear();
        contactList.addAll(contactEntities);
    }




    /**
     * 字母滑动
     * @param words
     */
    public void wordsChange(String words) {

        // 把recyclerView定位到 响应首字母位置的item
        ((LinearLayoutManager)getView().getListView().getRecyclerView().getLayoutManager()).
                scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }


    /**
     * The first index-bar entry goes to the top, the second to the first row after the headers
     * when starList has items, and a letter to its first contact, e.g. one header, no stars,
     * firstWordList [#, A, B, B] and "B" give 2 + 1 + 0 = 3; a letter with no contacts gives -1.
     */
    int getFirstWordListPosition(String word) {
        if (word.equals(IndexView.words[0])) {
            return 0;
        } else if ((word.equals(IndexView.words[1])) && starList.size() > 0) {// 处理星标好友
            return getAdapter().getHeaderCount();
        } else {
            if (firstWordList.indexOf(word) >= 0) {
                return firstWordList.indexOf(word) + getAdapter().getHeaderCount() +  starList.size();
            }
        }

        return -1;
    }


    static class SortByName implements Comparator<ContactEntity> {

        @Override
        public int compare(ContactEntity o1, ContactEntity o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }

    }


    /**
     * Returns a new list of list1's elements in order without any element equal to one in list2,
     * duplicates included; both inputs are copied, so neither is changed.
     */
    public static List<String> removeAll(List<String> list1, List<String> list2) {
        LinkedList<String> result = new LinkedList<String>(list1); // 大集合用linkedlist
        HashSet<String> set = new HashSet<String>(list2); // 小集合用hashset
        Iterator<String> itor = result.iterator();
        while (itor.hasNext()) {
            if (set.contains(itor.next())) {
                itor.remove();
            }
        }
        return result;
    }
}
