/*
 * Loads the device phone book, sorts it by surname pinyin, and fills the list under sticky letter
 * headers, then asks the server which numbers belong to app users and marks each row's status.
 * getloadPhoneContact reads the contacts provider off the main thread. initData sorts the rows and
 * builds firstWordList and the header decoration, and getBmPhoneContact then patches the adapter
 * rows in place. firstWordList is shared with the header decoration and with
 * getFirstWordListPosition for index scrolling.
 */
package com.im.bm.ui.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.RegexUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.R;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.PhoneContactEntity;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;
import com.im.bm.ui.view.IndexView;
import com.im.bm.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhoneContactFragmentPresenter extends BaseListFragmentPresenter<PhoneContactFragment, PhoneContactEntity> implements RecyclerArrayAdapter.OnItemClickListener {
    private String TAG = PhoneContactFragmentPresenter.class.getSimpleName();
    private List<ContactEntity> starList = new ArrayList<>();
    /**
     * Holds one upper-case first letter per sorted row, in row order, so index i matches row i;
     * repeated letters are kept to preserve that alignment.
     */
    private List<String> firstWordList = new ArrayList<>();
    BMStickyHeaderDecoration stickyHeaderDecoration;
    /** Set once a load of the phone book fails, such as one made before contacts permission. */
    boolean loadFailed;

    @Override
    protected void onCreateView(PhoneContactFragment view) {
        super.onCreateView(view);
        // Loading starts as soon as the view exists, even before permission is granted, and a
        // failed load sets loadFailed so the fragment can retry.
        getloadPhoneContact();
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        PhoneContactEntity data = getAdapter().getItem(position);
        getView().clickItem(data);
    }

    /**
     * 获取本地手机通讯录
     */
    void getloadPhoneContact() {
        // The contacts query runs on an io thread and the adapter work runs on the main thread. On
        // error the list stays unfilled and the failure is noted.
        Observable.create(new Observable.OnSubscribe<List<PhoneContactEntity>>() {
            @Override
            public void call(Subscriber<? super List<PhoneContactEntity>> subscriber) {
                List<PhoneContactEntity> list = getPhoneContactList();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PhoneContactEntity>>() {
                    @Override
                    public void call(List<PhoneContactEntity> list) {
                        // initData fills the adapter first because getBmPhoneContact later updates
                        // the adapter's items rather than the passed list.
                        initData(list);
                        getBmPhoneContact(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadFailed = true;
                    }
                });
    }


    /*
     * 得到手机通讯录联系人信息
     **/
    private List<PhoneContactEntity> getPhoneContactList() {
        ContentResolver mResolver = getView().getContext().getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
        };

        // Each data row holds one number, so a person with two numbers gives two rows; only
        // projection indexes 1 (name) and 2 (number) are read.
        Cursor cursor = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        List<PhoneContactEntity> contactsInfos = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            HashMap<String, PhoneContactEntity> contactIdMap = new HashMap<String, PhoneContactEntity>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // Rows are deduplicated by the exact number string: the first row with a number is
                // kept, later rows with that number are dropped, and rows missing a name or number
                // are skipped. For example, "Ann 123" followed by "Bob 123" keeps only Ann.
                if (contactIdMap.containsKey(number)) {
                    // 无操作
                } else if (name != null && number != null) {
                    PhoneContactEntity contactsInfo = new PhoneContactEntity();
                    contactsInfo.setName(name);
                    contactsInfo.setPhone(number);
                    contactsInfos.add(contactsInfo);
                    contactIdMap.put(number, contactsInfo);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return contactsInfos;
    }

    /**
     * 获取本地通讯录好友在BM中的信息
     *
     * @param datas
     */
    public void getBmPhoneContact(List<PhoneContactEntity> datas) {
        // All phone numbers go out in one request, and the reply is matched back to rows by phone.
        List<String> list = new ArrayList<>();
        for (PhoneContactEntity phoneContactEntity : datas) {
            list.add(phoneContactEntity.getPhone());
        }
        UserModel.getInstance(UserModel.class).getPhoneContact(list, new BaseCallback<Contact.PhoneContactRsp>() {
            @Override
            public void onSucc(Contact.PhoneContactRsp rsp) {
                // An empty reply leaves every row's status as it was and skips the redraw.
                if (rsp.getContactCount() > 0) {
                    upDatePhoneContactEntity(getAdapter().getAllData(), rsp.getContactList());
                    getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFaild(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Utils.Toast(msg);
                }
            }
        });
    }

    /**
     * 添加好友成功
     *
     * @param identifier
     */
    public void addFriendOK(String identifier) {
        // Sets status 1 (chat) on each row with this identifier and redraws only those rows;
        // identifier must not be null.
        List<PhoneContactEntity> datas = getAdapter().getAllData();
        for (int i = 0; i < datas.size(); i++) {
            PhoneContactEntity phoneContactEntity = getAdapter().getItem(i);
            if (identifier.equals(phoneContactEntity.getIdentifier())) {
                phoneContactEntity.setContactStatus(1);
                getAdapter().notifyItemChanged(i);
            }
        }
    }

    /**
     * 根据本地通讯录好友在BM中的信息设置本地通讯录好友的状态
     *
     * @param datas
     * @param list
     */
    private void upDatePhoneContactEntity(List<PhoneContactEntity> datas, List<Contact.PhoneContact> list) {
        // Compares every reply entry with every row, so the cost grows as replies times rows; a
        // matching row takes the bmId, status value and identifier of the reply entry.
        for (Contact.PhoneContact phoneContact : list) {
            for (PhoneContactEntity phoneContactEntity : datas) {
                if (phoneContact.getPhone().equals(phoneContactEntity.getPhone())) {
                    phoneContactEntity.setBmId(phoneContact.getContactInfo().getBmId());
                    phoneContactEntity.setContactStatus(phoneContact.getStatusValue());
                    phoneContactEntity.setIdentifier(phoneContact.getContactInfo().getIdentifier());
                }
            }

        }

    }

    /**
     * IndexView 状态改变时 listview滚到对应的位置
     *
     * @param words
     */
    public void wordsChange(String words) {
        ((LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * 查找首字符所在listview的位置
     *
     * @param word
     * @return
     */
    int getFirstWordListPosition(String word) {
        // Maps an index letter to an adapter position. words[0] goes to the top, words[1] goes to
        // the first row after the headers when starList has items, and any other letter goes to
        // its first entry in firstWordList plus the header count and starList size. With [A, B, B,
        // C] and no headers, "C" gives 3; a letter with no rows gives -1.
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

    void initData(List<PhoneContactEntity> phoneContactEntities) {
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }

        for (PhoneContactEntity phoneContactEntity : phoneContactEntities) {
            // Names whose surname pinyin is empty or has no English letter go under "#", so pinyin
            // is never empty and substring(0, 1) below cannot throw.
            String pin = PinyinUtils.getSurnamePinyin(phoneContactEntity.getName());
            if (TextUtils.isEmpty(pin) || !RegexUtil.isContainEnglish(pin))
                pin = "#";
            phoneContactEntity.setPinyin(pin);
        }

        // Plain String.compareTo on pinyin puts "#" before lettered groups because its character
        // code is lower than any letter.
        Collections.sort(phoneContactEntities, new SortByName());
        for(PhoneContactEntity entity : phoneContactEntities) {
            String firstWord = entity.getPinyin().substring(0, 1);
            if (firstWord != null) {
                firstWordList.add(firstWord.toUpperCase());
            }
        }

        if (stickyHeaderDecoration != null) {
            // Removing the previous decoration before adding a new one keeps repeated loads from
            // stacking headers.
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        // The header adapter gets firstWordList to label the sticky letter sections.
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView().getContext(), firstWordList), getView().getResources().getColor(R.color.line_color),
                1, Utils.dip2px(40), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);

        getAdapter().clear();
        getAdapter().removeAllHeader();
        getAdapter().addAll(phoneContactEntities);
    }

    static class SortByName implements Comparator<PhoneContactEntity> {
        @Override
        public int compare(PhoneContactEntity o1, PhoneContactEntity o2) {
            // Compares by pinyin only, so contacts with the same surname pinyin keep their phone
            // book order, because Collections.sort is stable.
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
