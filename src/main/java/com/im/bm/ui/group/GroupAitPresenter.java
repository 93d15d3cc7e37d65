/*
 * Loads the group owner, then the member list, through GroupModel observables. It converts the
 * remaining members into ContactEntity rows, sorts them by a pinyin key, and fills the adapter
 * with an owner header followed by those rows. Tapping a row returns that member as an AitBlock
 * through the activity. Letter positions for the index bar are kept in firstWordList, in row
 * order.
 */
package com.im.bm.ui.group;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.common.util.RegexUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.GroupModel;
import com.im.bm.model.entity.AitBlock;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupMember;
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

public class GroupAitPresenter extends NavigationListActivityPresenter<GroupAitActivity, ContactEntity> {
    private BMStickyHeaderDecoration stickyHeaderDecoration;
    public String conversationId;
    private List<ContactEntity> starList = new ArrayList<>();
    private List<String> firstWordList = new ArrayList<>();
    /**
     * Set by the owner observable; initData passes it to addHeader, so it must be set before
     * initData runs.
     */
    private GroupMember groupMember;
    private List<ContactEntity> contactEntities;
    public int type;
    private long lastUpdateTimestamp = 1;

    @Override
    protected void onCreateView(GroupAitActivity view) {
        super.onCreateView(view);
        // Requires the "conversionId" extra that GroupAitActivity.startActivity puts in the
        // intent.
        conversationId = getView().getIntent().getExtras().getString("conversionId");
        getAdapter().setOnItemClickListener((int position) -> {
            ContactEntity contactEntity = getAdapter().getItem(position);
            getView().setAitResult(new AitBlock(AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName()), contactEntity.getIdentifier()));
        });
        getGroupMaster();
    }

    private void getGroupMaster() {
        GroupModel.getInstance(GroupModel.class)
                .getGroupMaster(conversationId)
                .subscribe(new Consumer<GroupMember>() {
                    @Override
                    public void accept(GroupMember groupMember) throws Exception {
                        GroupAitPresenter.this.groupMember = groupMember;
                        // The member list is requested only after the owner arrives, so initData
                        // never builds the header before groupMember is set. Errors in either step
                        // are only printed, which leaves the list empty.
                        GroupModel.getInstance(GroupModel.class).getGroupMemberList(conversationId).subscribe(new Consumer<List<GroupMember>>() {
                            @Override
                            public void accept(List<GroupMember> groupMembers) throws Exception {
                                initGroupDatas(groupMembers);
                            }
                        }, Throwable::printStackTrace);
                    }
                }, Throwable::printStackTrace);
    }

    public void initGroupDatas(List<GroupMember> groupMembers) {
        List<ContactEntity> datas = new ArrayList<>();
        String myId = BmUserCache.getInstance().getBMUser().getIdentifier();
        ContactEntity contactEntity;
        for (GroupMember item : groupMembers) {
            // 过滤掉没有名字的成员、自己和群主
            if (!TextUtils.isEmpty(item.getFirstName()) && !item.getIdentifier().equals(myId) && !item.isMaster()) {
                contactEntity = new ContactEntity();
                contactEntity.setAvatar(item.getAvatar());
                contactEntity.setFirstName(item.getFirstName());
                contactEntity.setLastName(item.getLastName());
                contactEntity.setRemark(item.getRemarkName());
                // The display name is stored here so initData can build the sort key from it
                // without recomputing.
                contactEntity.setNickName(AppUtil.getNickName(item.getRemarkName(), item.getFirstName(), item.getLastName()));
                contactEntity.setIdentifier(item.getIdentifier());
                datas.add(contactEntity);
            }
        }
        initData(datas);
    }

    public void initData(final List<ContactEntity> contactEntities) {
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }
        for (ContactEntity contactEntity : contactEntities) {
            // Uses the nickname stored by initGroupDatas; contacts built elsewhere need
            // setNickName called first.
            String name = contactEntity.getNickName();
            String sortString = PinyinUtils.getSurnamePinyin(name);
            if (TextUtils.isEmpty(sortString) || !RegexUtil.isContainEnglish(sortString)) {
                sortString = "#";
            }
            contactEntity.setPinyin(sortString);
        }
        Collections.sort(contactEntities, new SortByName());
        for (ContactEntity contactEntity : contactEntities) {
            String word = contactEntity.getPinyin().substring(0, 1);
            if (word != null) {
                firstWordList.add(word.toUpperCase());
            }
        }

        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView(), firstWordList), getView().getResources().getColor(R.color.line_color), Utils.dip2px(1.0F), Utils.dip2px(40.0F), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);

        getAdapter().clear();
        // Headers are removed and the owner header is added back before the rows, so rows start
        // after it and getFirstWordListPosition adds getHeaderCount.
        getAdapter().removeAllHeader();
        getView().addHeader(groupMember);
        getAdapter().addAll(contactEntities);
    }

    public void wordsChange(String words) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager();
        layoutManager.scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * Example with the owner header counted and starList empty: firstWordList ["#","L","W"] gives
     * "W" at 2 + 1 + 0 = 3, and "Q" gives -1.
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

    /**
     * Removes the first contact whose identifier equals the owner's and returns the same list. The
     * break right after removal is needed, since continuing a for-each over a modified ArrayList
     * throws ConcurrentModificationException.
     */
    private List<ContactEntity> getContactEntities(List<ContactEntity> contactEntities) {
        for (ContactEntity contactEntity : contactEntities) {
            if (groupMember.getIdentifier().equals(contactEntity.getIdentifier())) {
                contactEntities.remove(contactEntity);
                break;
            }
        }
        return contactEntities;
    }

    /**
     * Orders by plain, case-sensitive String comparison of pinyin keys; initData sets every key
     * before sorting.
     */
    static class SortByName implements Comparator<ContactEntity> {
        @Override
        public int compare(ContactEntity o1, ContactEntity o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
