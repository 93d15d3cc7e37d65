/*
 * Shows the contact list: it reads contacts from local storage, sorts them by the pinyin of their
 * display names, and then asks the server for contacts changed since lastUpdateTimestamp. Control
 * runs loadDatas, then initData, then getContactList, then sysLocalAndServer, then refreshDatas,
 * and back into initData, so the list is redrawn once from local data and again after server
 * changes are saved. initData fills firstWordList to match the adapter rows, and
 * getFirstWordListPosition reads it when the index bar jumps. The contact observer is registered
 * in onCreateView and unregistered in onDestroy, and every callback reloads the list.
 */
package com.im.bm.ui.contact;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.common.util.RegexUtil;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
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

public class ContactFragmentPresenter extends BaseListFragmentPresenter<ContactFragment,ContactEntity>{
    private static final String TAG = "ContactFragmentPresenter";
    /**
     * Its size is added as an offset for letter positions, and a non-empty list lets the second
     * index word jump to just below the headers.
     */
    private List<ContactEntity> starList = new ArrayList<>();
    List<ContactEntity> contactEntities;
    /**
     * Holds one uppercase initial per sorted contact, in adapter order, so entry i matches the
     * contact row i after the headers.
     */
    private List<String> firstWordList = new ArrayList<>();
    /**
     * Sent to the server with each list request. It is replaced by the first local entry's value
     * and by the server's value when a reply has contacts.
     */
    long lastUpdateTimestamp = 1;

    @Override
    protected void onCreateView(ContactFragment v) {
        super.onCreateView(v);
        getAdapter().setOnItemClickListener(position -> {
            ContactEntity contactEntity = getAdapter().getItem(position);
            getView().clickItem(contactEntity);
        });
        // Data is loaded before the observer is registered, so the first fill does not depend on a
        // change event.
        loadDatas();
        registerObserver(true);
    }
    private void registerObserver(boolean isRegister){
        BMUIHelper.getInstance().getContactObservable().registerContactObserver(contactObserver,isRegister);
    }
    ContactObserver contactObserver = new ContactObserver() {
        @Override
        public void onContactUpdate(String identifer) {
            LogUtil.i(TAG, "onContactUpdate");
            loadDatas();
        }
        @Override
        public void onContactRemove(String identifer) {
            // The row is removed at once so it disappears before the asynchronous reload redraws
            // the list.
            int position = getPosition(identifer);
            if (position != -1) {
                getAdapter().remove(position);
            }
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
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }
    /**
     * Returns the adapter index of the first item with a matching identifier, or -1 if none
     * matches.
     */
    private int getPosition(String identifer){
        for(int i=0;i<getAdapter().getCount();i++){
            if(getAdapter().getItem(i).getIdentifier().equals(identifer)){
                return i;
            }
        }
        return -1;
    }

    public void loadDatas(){
        ContactModel.getInstance(ContactModel.class).getContactInfo().subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> contactEntities) throws Exception {
                initData(contactEntities);
                // initData has already sorted this list in place, so get(0) is the alphabetically
                // first contact. An empty result keeps the earlier list and timestamp, and the
                // server is still queried.
                if(contactEntities.size() > 0){
                    ContactFragmentPresenter.this.contactEntities = contactEntities;
                    lastUpdateTimestamp = contactEntities.get(0).getLastUpdateTimestamp();
                    getContactList();
                }else{
                    getContactList();
                }
            }
        });
    }


    public void wordsChange(String words) {
        ((LinearLayoutManager)getView().getListView().getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * Example: with one header, an empty starList and firstWordList ["A","B","B"], the word "B"
     * gives indexOf 1 + 1 + 0 = 2, which is the first B row. The second index word falls through
     * to the letter lookup when starList is empty.
     */
    int getFirstWordListPosition(String word) {
        if (word.equals(IndexView.words[0])) {
            return 0;
        } else if (word.equals(IndexView.words[1])) {
            if (starList.size() > 0) {
                return getAdapter().getHeaderCount();
            }
        }
        if (firstWordList.indexOf(word) >= 0) {
            return firstWordList.indexOf(word) + getAdapter().getHeaderCount() + starList.size();
        } else {
            return -1;
        }
    }



    void initData(List<ContactEntity> contactEntities) {
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }
        for (ContactEntity name : contactEntities) {
            // The sort key comes from the same nickname rule (remark, first name and last name)
            // that getContactList uses for display. A key that is empty or has no English letters
            // becomes "#".
            String pin = PinyinUtils.getSurnamePinyin(AppUtil.getNickName(name.getRemark(), name.getFirstName(), name.getLastName()));
            if (TextUtils.isEmpty(pin) || !RegexUtil.isContainEnglish(pin)) {
                pin = "#";
            }
            name.setPinyin(pin);
        }

        // compareTo compares code points, so "#" (35) sorts before any letter, and upper and lower
        // case are not folded together.
        Collections.sort(contactEntities, new SortByName());

        for (ContactEntity name : contactEntities) {
            // The pinyin is never empty here, because any empty key was replaced by "#" above.
            String first_word = name.getPinyin().substring(0, 1);
            if (first_word != null) {
                firstWordList.add(first_word.toUpperCase());
            }
        }
        // The previous decoration is removed so repeated reloads do not stack sticky headers.
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView().getContext(), firstWordList), getView().getResources().getColor(R.color.line_color), 1, Utils.dip2px(40), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);
        // Items and headers are cleared before the refill, then the fragment re-adds its header
        // and a footer sized to the contact count.
        getAdapter().clear();
        getAdapter().removeAllHeader();
        getAdapter().addAll(contactEntities);
        getView().addHeader();
        getView().addFooter(contactEntities.size());
    }

    BMStickyHeaderDecoration stickyHeaderDecoration;

    /**
     * 姓名排序
     */
    static class SortByName implements Comparator<ContactEntity> {
        /**
         * Orders contacts by raw String order of their pinyin keys.
         */
        public int compare(ContactEntity source1, ContactEntity source2) {
            return source1.getPinyin().compareTo(source2.getPinyin());
        }
    }


    /**
     * The progress dialog is dismissed on both success and failure.
     */
    public void searchContacts(String keyword){
        getView().getExpansion().showProgressDialog(null);
        UserModel.getInstance(UserModel.class).searchContacts(keyword, new BaseCallback<Contact.SearchContactRsp>() {
            @Override
            public void onSucc(Contact.SearchContactRsp rsp) {
                getView().getExpansion().dismissProgressDialog();
            }

            @Override
            public void onFaild(String msg) {
                getView().getExpansion().dismissProgressDialog();
            }
        });
    }

    public void getContactList(){
        UserModel.getInstance(UserModel.class).getContactList(lastUpdateTimestamp,new BaseCallback<Contact.ContactListRsp>(){

            @Override
            public void onSucc(Contact.ContactListRsp rsp) {
                Objects.requireNonNull(getView().getExpansion()).dismissProgressDialog();
                List<Contact.ContactInfo> list = rsp.getListList();
                List<ContactEntity> datas = new ArrayList<>();
                for(Contact.ContactInfo info:list){
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setNickName(AppUtil.getNickName(info.getRemark(), info.getFirstName(), info.getLastName()));
                    contactEntity.setAvatar(info.getAvatar());
                    contactEntity.setBmId(info.getBmId());
                    contactEntity.setFirstName(info.getFirstName());
                    contactEntity.setLastName(info.getLastName());
                    contactEntity.setIdentifier(info.getIdentifier());
                    contactEntity.setRemark(info.getRemark());
                    contactEntity.setStatus(info.getStatus().getNumber());
                    // Every entity gets the reply's timestamp. After a local reload, loadDatas
                    // reads it back from the first entry.
                    contactEntity.setLastUpdateTimestamp(rsp.getLastUpdateTimestamp());
                    // Entries whose status number is 2 are left out of the list that is saved.
                    if(contactEntity.getStatus() !=2){
                        datas.add(contactEntity);
                    }
                }
                // The timestamp moves forward only when the reply has contacts, so an empty reply
                // reuses the old value on the next request.
                if(list !=null && list.size() > 0){
                    ContactFragmentPresenter.this.lastUpdateTimestamp = rsp.getLastUpdateTimestamp();
                }

                sysLocalAndServer(contactEntities,datas);
            }

            @Override
            public void onFaild(String msg) {

            }
        });
    }


    private void refreshDatas(List<ContactEntity> contactEntities) {
        initData(contactEntities);
    }
    private void sysLocalAndServer(List<ContactEntity> olds,List<ContactEntity> news) {
        // Saves the server entries locally and redraws only when the saved result is non-empty.
        ContactModel.getInstance(ContactModel.class).addOrUpdateContacts(news).subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> contactEntities) throws Exception {
                if(contactEntities != null && contactEntities.size() > 0){
                    refreshDatas(contactEntities);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
