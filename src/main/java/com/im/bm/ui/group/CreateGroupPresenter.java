/*
 * Drives a contact picker for starting a group. Contacts are loaded from local storage, with a
 * server fetch when none are stored, then each gets a pinyin sort key, is sorted, and is shown
 * under sticky letter headers, while a horizontal strip mirrors the chosen contacts. realInitData
 * is the one rebuild path used by the first load, by search and by server refresh; it reads the
 * strip adapter so that earlier choices stay selected after a rebuild. contactList holds the full
 * set that search filters, and firstWordList holds one uppercase initial per shown row, in row
 * order, which both the header decoration and index-bar jumps rely on.
 */
package com.im.bm.ui.group;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.common.util.RegexUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.R;
import com.im.bm.model.ContactModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ContactEntity;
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
import java.util.List;
import java.util.Objects;

public class CreateGroupPresenter extends NavigationListActivityPresenter<CreateGroupActivity, ContactEntity> {

    /**
     * Its size is added as an offset between the list headers and the lettered rows when index-bar
     * jump positions are computed.
     */
    private List<ContactEntity> starList = new ArrayList<>();

    /**
     * One uppercase initial per displayed contact, in the same order as the rows, so repeated
     * letters are expected; rebuilt on every realInitData call.
     */
    private List<String> firstWordList = new ArrayList<>();
    /**
     * Full contact set from the last load; search filters this set rather than the rows now shown,
     * so clearing the query brings every contact back.
     */
    private List<ContactEntity> contactList = new ArrayList<>();

    /**
     * Adapter of the horizontal strip of chosen contacts; its data decides which rows are
     * reselected after a rebuild. It is created in loadDatas, so it is null before then.
     */
    private CreateGroupAvaterAdapter createGroupAvaterAdapter;
    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise a new
     * set of headers would stack on each rebuild.
     */
    private BMStickyHeaderDecoration stickyHeaderDecoration;
    /**
     * Sync cursor sent with the server contact request; replaced by the server's value after each
     * successful fetch.
     */
    private long lastUpdateTimestamp = 1;

    /**
     * Records a copy of the loaded contacts as the search base, then rebuilds the list; the list
     * passed in, not the copy, is what gets sorted and displayed.
     */
    void initData(List<ContactEntity> contactEntities) {
        contactList.clear();
        if (contactEntities != null) {
            contactList.addAll(contactEntities);
        }
        realInitData(contactEntities);
    }

    public void realInitData(List<ContactEntity> contactEntities) {
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }

        // Sorting below happens in place on the caller's list.
        List<ContactEntity> sortContacts = contactEntities;
        for (ContactEntity c : sortContacts) {
            String name = AppUtil.getNickName(c.getRemark(), c.getFirstName(), c.getLastName());
            String pinyin = PinyinUtils.getSurnamePinyin(name);

            // Names whose pinyin is empty or fails the English check are filed under '#'; since
            // '#' (code 35) is lower than 'A' (code 65), those contacts sort to the top.
            if (TextUtils.isEmpty(pinyin) || !RegexUtil.isContainEnglish(pinyin))
                pinyin = "#";
            c.setPinyin(pinyin);
        }


        // Plain String comparison of the keys, so order follows character codes: 'Wang' sorts
        // before 'li' because 'W' (87) is below 'l' (108).
        Collections.sort(sortContacts, new SortByName());
        for (ContactEntity c : sortContacts) {
            String pinyin = c.getPinyin();
            // Every key has at least one character, because blank ones became '#', so this takes
            // the initial; one entry per row keeps firstWordList index-aligned with the sorted
            // rows.
            String firstWord = pinyin.substring(0, 1);
            if (firstWord != null) //如果为空则需要继续寻找下一个
            {
                firstWordList.add(firstWord.toUpperCase()); //存在并储存大写字母
            }
        }

        // Drop the old header decoration first; the replacement reads the firstWordList just
        // rebuilt above.
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(
                new GroupStickyHeaderAdapter(getView(), firstWordList), getView().getResources().getColor(R.color.line_color),
                com.framework.mvp.Utils.dip2px((float) 1), com.framework.mvp.Utils.dip2px(40), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);


        // Rows, selection and headers are all reset before refilling so nothing from the previous
        // query remains.
        getAdapter().clear();

        getAdapter().clearSelectedState();

        getAdapter().removeAllHeader();

        getAdapter().addAll(sortContacts);
        // Restores selection: each shown row whose identifier matches a contact already in the
        // strip is marked selected. Example: strip holds B, rows are [A, B, C], so position 1 is
        // selected.
        if (createGroupAvaterAdapter != null && createGroupAvaterAdapter.getData() != null && createGroupAvaterAdapter.getData().size() > 0) {
            List<ContactEntity> selectDatas = createGroupAvaterAdapter.getData();
            for (int i = 0; i < sortContacts.size(); i++) {
                for (ContactEntity contactEntity : selectDatas) {
                    if (contactEntity.getIdentifier().equals(sortContacts.get(i).getIdentifier())) {
                        getAdapter().setSelectPositon(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Orders contacts by the pinyin key set in realInitData; both entries must already have a key.
     */
    static class SortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            ContactEntity s1 = (ContactEntity) o1;
            ContactEntity s2 = (ContactEntity) o2;
            return s1.getPinyin().compareTo(s2.getPinyin());
        }
    }


    /**
     * Filters the full set by case-sensitive substring match on the displayed name and rebuilds
     * the list; an empty query shows all. Does nothing while no contacts are loaded. Example:
     * query 'an' matches 'Zhang' but not 'ZHANG'.
     */
    public void search(String search) {
        if (contactList != null && contactList.size() > 0) {
            List<ContactEntity> searchDatas = new ArrayList<>();
            if (!TextUtils.isEmpty(search)) {
                for (ContactEntity contactEntity : contactList) {

                    String name = AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName());

                    if (name.indexOf(search) != -1)
                        searchDatas.add(contactEntity);
                }
            } else {
                searchDatas.addAll(contactList);
            }
            realInitData(searchDatas);
        }
    }

    @Override
    public void loadDatas() {
        // Local contacts come first; an empty local result triggers a server fetch, which reloads
        // the list again through sysLocalAndServer.
        ContactModel.getInstance(ContactModel.class).getContactWithBlackInfo().subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> datas) throws Exception {
                initData(datas);

                if (datas.size() == 0)
                    getContactList();
            }
        });


        // setSelect reads this adapter's per-row selection state after each click.
        getAdapter().setChoiceMode(2);


        // The chosen-contacts strip scrolls horizontally.
        LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(getView());
        mHorizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        getView().selectRecycler.setLayoutManager(mHorizontalLayoutManager);
        createGroupAvaterAdapter = new CreateGroupAvaterAdapter(R.layout.item_create_group_avater);
        getView().selectRecycler.setAdapter(createGroupAvaterAdapter);

        // Each row click syncs the strip with that row's selection state.
        getAdapter().setOnItemClickListener(position -> {
            setSelect(position);
        });

    }

    /**
     * Mirrors one row's selection into the strip: a selected row is added when no strip entry has
     * its identifier, and an unselected row is removed when one does.
     */
    private void setSelect(int position) {
        ContactEntity contactEntity = getAdapter().getItem(position);
        boolean isInGroup = false;
        for (ContactEntity contactEntity1 : createGroupAvaterAdapter.getData()) {
            if (contactEntity.getIdentifier().equals(contactEntity1.getIdentifier())) {
                isInGroup = true;
                break;
            }
        }

        if (getAdapter().isSelected(position)) {

            if (!isInGroup)
                createGroupAvaterAdapter.addData(getAdapter().getItem(position));
        } else {
            if (isInGroup)
                createGroupAvaterAdapter.getData().remove(getAdapter().getItem(position));
        }
        // The whole strip is refreshed after any change.
        createGroupAvaterAdapter.notifyDataSetChanged();

    }

    /**
     * Incremental fetch keyed by lastUpdateTimestamp. On success the new timestamp is kept, the
     * progress dialog closed, each contact converted, those with status 2 skipped, and the rest
     * stored and shown; on failure the server message, or a fixed text when it is blank, is
     * toasted.
     */
    public void getContactList() {
        UserModel.getInstance(UserModel.class).getContactList(lastUpdateTimestamp, new BaseCallback<Contact.ContactListRsp>() {
            @Override
            public void onSucc(Contact.ContactListRsp data) {
                lastUpdateTimestamp = data.getLastUpdateTimestamp();
                Objects.requireNonNull(getView().getExpansion()).dismissProgressDialog();
                List<Contact.ContactInfo> contactInfos = data.getListList();
                List<ContactEntity> datas = new ArrayList<>();
                for (Contact.ContactInfo contactInfo : contactInfos) {
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setAvatar(contactInfo.getAvatar());
                    contactEntity.setBmId(contactInfo.getBmId());
                    contactEntity.setFirstName(contactInfo.getFirstName());
                    contactEntity.setLastName(contactInfo.getLastName());
                    contactEntity.setIdentifier(contactInfo.getIdentifier());
                    contactEntity.setRemark(contactInfo.getRemark());
                    contactEntity.setStatus(contactInfo.getStatus().getNumber());
                    // Narrowed to int; a timestamp above 2147483647 wraps to a negative value.
                    contactEntity.setLastUpdateTimestamp((int) lastUpdateTimestamp);
                    if (contactEntity.getStatus() != 2)
                        datas.add(contactEntity);
                }

                sysLocalAndServer(contactList, datas);


            }

            @Override
            public void onFaild(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    com.framework.mvp.Utils.Toast(msg);
                } else {
                    com.framework.mvp.Utils.Toast("获取联系人失败，请稍候尝试");
                }
            }

        });
    }

    /**
     * Stores the server contacts and rebuilds the list from what the store returns; a null or
     * empty result leaves the list as it is.
     */
    private void sysLocalAndServer(List<ContactEntity> olds, List<ContactEntity> news) {
        ContactModel.getInstance(ContactModel.class).addOrUpdateContacts(news).subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> data) throws Exception {
                if (data != null && data.size() > 0)
                    refreshDatas(data);
            }
        });
    }


    private void refreshDatas(List<ContactEntity> datas) {
        initData(datas);
    }


    /**
     * Index-bar callback: scrolls so the first row of the chosen letter sits at the top.
     */
    public void wordsChange(String words) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                getView().getListView().getRecyclerView().getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * Maps an index-bar entry to an adapter position. The first index entry goes to 0; the second
     * goes to just after the headers when starList has items; any other letter goes to its first
     * row, offset by headers and starList. Example: firstWordList [#, A, A, B], no headers, empty
     * starList: 'B' gives 3. An unmatched letter gives -1.
     */
    int getFirstWordListPosition(String word) {
        if (word.equals(IndexView.words[0])) {
            return 0;
        } else if (word.equals(IndexView.words[1]) && starList.size() > 0) {
            return getAdapter().getHeaderCount();
        } else if (firstWordList.indexOf(word) >= 0) {
            return firstWordList.indexOf(word) + getAdapter().getHeaderCount() + starList.size();
        } else {
            return -1;
        }
    }
}
