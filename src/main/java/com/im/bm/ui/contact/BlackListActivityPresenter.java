/*
 * Loads the blocked contacts for BlackListActivity: loadDatas reads the locally stored black list,
 * shows it, then asks the server for changes since lastUpdateTimestamp. Server entries with status
 * number 3 are written back through ContactModel.addOrUpdateBlackList, and a non-empty result is
 * shown again by initData. initData computes a pinyin key per contact, sorts by it, records each
 * item's first letter in firstWordList, rebuilds the sticky letter headers and refills the
 * adapter. getFirstWordListPosition uses that list to turn an index-bar letter into a scroll
 * position. A ContactObserver registered in onCreateView and removed in onDestroy reloads on every
 * contact update, removal or change.
 */
package com.im.bm.ui.contact;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.common.util.RegexUtil;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.R;
import com.im.bm.model.ContactModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.ContactObserver;
import com.im.bm.network.BaseCallback;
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

public class BlackListActivityPresenter extends NavigationListActivityPresenter<BlackListActivity, ContactEntity> {

    private static final String TAG = "BlackListActivityPresenter";
    /**
     * Last non-empty list read from local storage; it is passed to sysLocalAndServer as the old
     * list.
     */
    List<ContactEntity> contactEntities;
    BMStickyHeaderDecoration stickyHeaderDecoration;
    private List<ContactEntity> starList = new ArrayList<>();
    /**
     * One uppercase letter per adapter item in sorted order, so entry i belongs to data item i;
     * rebuilt by each initData.
     */
    private List<String> firstWordList = new ArrayList<>();
    /**
     * Sync cursor sent to the server, replaced by the first stored entry's timestamp in loadDatas
     * or by the server reply in getBlackList.
     */
    long lastUpdateTimestamp = 1L;
    ContactObserver contactObserver = new ContactObserver() {
        @Override
        public void onContactUpdate(String identifer) {
            LogUtil.i(TAG, "onContactUpdate");
            loadDatas();
        }

        @Override
        public void onContactRemove(String identifer) {
            // Removes the row at once when it is present, then reloads the full list anyway.
            int position = getPosition(identifer);
            if (position != -1)
                getAdapter().remove(position);
            loadDatas();
            LogUtil.i(TAG, "onContactRemove : " + position);
        }

        @Override
        public void onContactChange(ContactEntity contactEntity) {
            LogUtil.i(TAG, "onContactChange");
            loadDatas();
        }
    };

    @Override
    protected void onCreateView(BlackListActivity view) {
        super.onCreateView(view);
        // Row clicks go to the view's clickItem, which opens ContactInfoActivity.
        getAdapter().setOnItemClickListener((position) -> {
            ContactEntity contactEntity = getAdapter().getItem(position);
            getView().clickItem(contactEntity);
        });
        loadDatas();
        // Registered after the first load request and removed in onDestroy, so updates reach this
        // presenter only while its screen exists.
        registerObserver(true);
    }

    private void registerObserver(boolean isRegister) {
        BMUIHelper.getInstance().getContactObservable().registerContactObserver(contactObserver, isRegister);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    /**
     * Linear scan over adapter items comparing identifiers; returns -1 when none matches.
     */
    private int getPosition(String identifer) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            if (getAdapter().getItem(i).getIdentifier().equals(identifer))
                return i;
        }
        return -1;
    }

    public void loadDatas() {
        ContactModel.getInstance(ContactModel.class).getBlackList().subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> contactEntities) throws Exception {
                // initData sorts this list in place, so get(0) below is the first entry by pinyin;
                // an empty list keeps the old timestamp, and both branches still ask the server.
                initData(contactEntities);
                if (contactEntities.size() > 0) {
                    BlackListActivityPresenter.this.contactEntities = contactEntities;
                    lastUpdateTimestamp = contactEntities.get(0).getLastUpdateTimestamp();
                    getBlackList();
                } else
                    getBlackList();
            }
        });
    }

    public void wordsChange(String words) {
        ((LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * Example with no headers and firstWordList [A, A, B, C]: "B" gives indexOf 1 + 0 + 0 = 1.
     * IndexView.words[0] always maps to the top, and a letter with no contacts gives -1.
     */
    int getFirstWordListPosition(String word) {
        if (word.equals(IndexView.words[0])) {
            return 0;
        }
        if (word.equals(IndexView.words[1]) && starList.size() > 0) {
            return getAdapter().getHeaderCount();
        }

        if (firstWordList.indexOf(word) >= 0) {
            return firstWordList.indexOf(word) + getAdapter().getHeaderCount() + starList.size();
        }
        return -1;
    }

    void initData(List<ContactEntity> datas) {
        // Example: a name whose surname pinyin is empty or has no English letters gets the key
        // "#".
        if (!firstWordList.isEmpty())
            firstWordList.clear();
        //当前人的 排序
        for (ContactEntity contactEntity : datas) {
            String name = AppUtil.getNickName(contactEntity.getRemark(), contactEntity.getFirstName(), contactEntity.getLastName());
            String str = PinyinUtils.getSurnamePinyin(name);
            if (TextUtils.isEmpty(str) || !RegexUtil.isContainEnglish(str)) {
                str = "#";
            }
            contactEntity.setPinyin(str);
        }
        // The sort uses ContactFragmentPresenter.SortByName, not the nested class below, and
        // firstWordList is built only after it so its order matches the adapter.
        Collections.sort(datas, new ContactFragmentPresenter.SortByName());
        for (ContactEntity contactEntity : datas) {
            // Only the first character of the key is kept and uppercased, so "#" stays "#".
            String str = contactEntity.getPinyin().substring(0, 1);
            if (str == null) {
                continue;
            }
            this.firstWordList.add(str.toUpperCase());
        }
        // The old decoration is removed before the new one is added, so headers are not drawn
        // twice.
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView(), firstWordList), getView().getResources().getColor(R.color.line_color), 1, Utils.dip2px(40), 0);
        //粘性头部
        getView().getListView().addItemDecoration(stickyHeaderDecoration);
        // Clears items and headers before addAll, and the footer is then replaced with the new
        // count.
        getAdapter().clear();
        getAdapter().removeAllHeader();
        getAdapter().addAll(datas);
        getView().addFooter(datas.size());
    }

    /**
     * 搜索好友
     *
     * @param keyword
     */
    public void searchContacts(String keyword) {
        // The progress dialog is dismissed on both success and failure.
        getView().getExpansion().showProgressDialog(null);
        UserModel.getInstance(UserModel.class).searchContacts(keyword, new BaseCallback<Contact.SearchContactRsp>() {
            @Override
            public void onSucc(Contact.SearchContactRsp t) {
                getView().getExpansion().dismissProgressDialog();

            }

            @Override
            public void onFaild(String resultMessage) {
                getView().getExpansion().dismissProgressDialog();
            }
        });
    }

    /**
     * Every ContactInfo is converted to a ContactEntity stamped with the response's timestamp, but
     * only those with status number 3 are kept for storing. The cursor moves only when the server
     * returned at least one item.
     */
    public void getBlackList() {
        UserModel.getInstance(UserModel.class).getBlackList(lastUpdateTimestamp, new BaseCallback<Contact.BlacklistRsp>() {
            @Override
            public void onSucc(Contact.BlacklistRsp blacklistRsp) {
                // requireNonNull throws if the view has no expansion instead of skipping the
                // dismiss.
                Objects.requireNonNull(getView().getExpansion()).dismissProgressDialog();
                List<Contact.ContactInfo> datas = blacklistRsp.getListList();
                List<ContactEntity> addblacklist = new ArrayList<>();
                for (Contact.ContactInfo contactInfo : datas) {
                    ContactEntity entity = new ContactEntity();
                    entity.setNickName(AppUtil.getNickName(contactInfo.getRemark(), contactInfo.getFirstName(), contactInfo.getLastName()));
                    entity.setAvatar(contactInfo.getAvatar());
                    entity.setBmId(contactInfo.getBmId());
                    entity.setFirstName(contactInfo.getFirstName());
                    entity.setLastName(contactInfo.getLastName());
                    entity.setIdentifier(contactInfo.getIdentifier());
                    entity.setRemark(contactInfo.getRemark());
                    entity.setStatus(contactInfo.getStatus().getNumber());
                    entity.setLastUpdateTimestamp(blacklistRsp.getLastUpdateTimestamp());
                    if (entity.getStatus() == 3)
                        addblacklist.add(entity);
                }
                if (datas != null && datas.size() > 0) {
                    lastUpdateTimestamp = blacklistRsp.getLastUpdateTimestamp();
                }
                sysLocalAndServer(BlackListActivityPresenter.this.contactEntities, addblacklist);
            }

            @Override
            public void onFaild(String resultMessage) {
                // On failure the message is shown as a toast, and the list already loaded from
                // local storage stays on screen.
                Utils.Toast(resultMessage);

            }
        });
    }

    private void refreshDatas(List<ContactEntity> addblacklist) {
        //刷新本地数据
        initData(addblacklist);
    }

    /**
     * Stores the server entries, then shows whatever the store returns; an empty or null result
     * leaves the list from loadDatas unchanged.
     */
    private void sysLocalAndServer(List<ContactEntity> olds, List<ContactEntity> news) {
        ContactModel.getInstance(ContactModel.class).addOrUpdateBlackList(news).subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> contactEntities) throws Exception {
                if (contactEntities != null && contactEntities.size() > 0) {
                    refreshDatas(contactEntities);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Plain String.compareTo on the pinyin keys, compared by character code: "#" sorts before "A",
     * and uppercase letters sort before lowercase ones.
     */
    static class SortByName implements Comparator<ContactEntity> {

        @Override
        public int compare(ContactEntity o1, ContactEntity o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
