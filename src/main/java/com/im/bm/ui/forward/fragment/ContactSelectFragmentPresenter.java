/*
 * Loads, orders, filters and selects the contacts shown by ContactSelectFragment. loadDatas first
 * fetches all conversations into chatList, then the local contacts. If no contacts are stored, it
 * asks the server from lastUpdateTimestamp, saves the result and shows what the store returns.
 * Every load path ends in refreshDatas, which keeps the full list in initContactList and passes it
 * to realInitData; search filters that full list and calls realInitData directly, so the full set
 * survives filtering. realInitData sorts by pinyin, rebuilds firstWordList and the sticky letter
 * headers, refills the adapter and restores selections by id.
 */
package com.im.bm.ui.forward.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.common.proto.Contact;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.BaseListFragmentPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.ContactModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.contact.GroupStickyHeaderAdapter;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;
import com.im.bm.ui.forward.ForwardChoiceActivity;
import com.im.bm.ui.view.IndexView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactSelectFragmentPresenter extends BaseListFragmentPresenter<ContactSelectFragment, CommonListEntity> {
    private static final String TAG = "ConversationSelectFragmentPresenter";
    /**
     * Replaced on every rebuild. The old decoration is removed first so that letter headers do not
     * stack.
     */
    BMStickyHeaderDecoration stickyHeaderDecoration;

    private List<CommonListEntity> starList = new ArrayList<>();
    /**
     * The upper-cased first pinyin letter of each row, in adapter order; read by the sticky
     * headers and by index-bar scrolling.
     */
    private List<String> firstWordList = new ArrayList<>();
    /**
     * The full, unfiltered list from the last load; search always filters from here.
     */
    List<CommonListEntity> initContactList = new ArrayList<CommonListEntity>();

    /**
     * Maps the adapter's selected positions to entities in the adapter's data. Any position at or
     * beyond the data size is skipped, so stale positions are dropped after the list shrinks.
     */
    public List<CommonListEntity> getSelectedItems() {
        List<CommonListEntity> conversations = new ArrayList<>();
        List<Integer> selectedPositions = getAdapter().getSelectedItems();
        List<CommonListEntity> conversationList = getAdapter().getAllData();

        if (selectedPositions != null && conversationList != null) {
            for (Integer position : selectedPositions) {
                if (position < conversationList.size()) {
                    conversations.add(conversationList.get(position));
                }
            }
        }
        return conversations;
    }

    @Override
    protected void onCreateView(ContactSelectFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(position -> {
            if (getView().fragmentwitchListener != null) {
                // In mode 3, a tap is passed straight to the host as the chosen item.
                if (getAdapter().getmChoiceMode() == 3) {
                    CommonListEntity commonListEntity = getAdapter().getItem(position);
                    getView().fragmentwitchListener.onSingleItemClick(commonListEntity);
                } else if (getAdapter().getmChoiceMode() == 2) {
                    // The adapter has already toggled the tapped row, so a count above MAX_FORWARD
                    // undoes that toggle and shows a warning. With a limit of N, the (N+1)th pick
                    // is reverted and the count stays at N.
                    if (getAdapter().isSelected(position) && getAdapter().getSelectedItemCount() > ForwardChoiceActivity.MAX_FORWARD) {
                        getAdapter().switchSelectedState(position);
                        Utils.Toast(getView().getContext().getString(R.string.forward_max));
                        return;
                    }
                    // Reached only when the pick stands, so the host receives the count after this
                    // tap.
                    getView().fragmentwitchListener.onMultipleSelectSizeChange(getAdapter().getSelectedItemCount());
                }
            }
        });
        loadDatas();
    }

    public List<ChatInfo> chatList;

    /**
     * Conversations are fetched before contacts so that chatList is already filled when contacts
     * are converted, letting each contact carry its conversation id.
     */
    public void loadDatas() {
        SessionModel.getInstance(SessionModel.class).getAllConversation(
                BmUserCache.getInstance().getBMUser().getIdentifier())
                .subscribe(new Consumer<List<ChatInfo>>() {
                    @Override
                    public void accept(List<ChatInfo> chatInfos) throws Exception {
                        chatList = chatInfos;
                        ContactModel.getInstance(ContactModel.class).getContactInfo().subscribe(new Consumer<List<ContactEntity>>() {
                            @Override
                            public void accept(List<ContactEntity> contactEntities) throws Exception {
                                //本地有数据则直接使用，否则从服务器获取联系人
                                if (contactEntities.size() > 0) {
                                    // Keeps the first stored contact's timestamp as the starting
                                    // point for any later server request made by getContactList.
                                    lastUpdateTimestamp = contactEntities.get(0).getLastUpdateTimestamp();
                                    initContactEntity(contactEntities);
                                } else {
                                    // Nothing is stored locally, so this falls back to the server,
                                    // starting from the current lastUpdateTimestamp, which is 0
                                    // unless it was set earlier.
                                    getContactList();
                                }
                            }
                        });
                    }
                });
    }

    private long lastUpdateTimestamp;

    public void getContactList() {
        UserModel.getInstance(UserModel.class).getContactList(lastUpdateTimestamp, new BaseCallback<Contact.ContactListRsp>() {
            @Override
            public void onSucc(Contact.ContactListRsp ContactListRsp) {
                // The response's timestamp replaces the stored one and is copied onto every new
                // contact, narrowed to int.
                lastUpdateTimestamp = ContactListRsp.getLastUpdateTimestamp();
                List<Contact.ContactInfo> listBeans = ContactListRsp.getListList();
                List<ContactEntity> newCons = new ArrayList();
                ContactEntity contactEntity;
                for (Contact.ContactInfo bean : listBeans) {
                    contactEntity = new ContactEntity();
                    contactEntity.setAvatar(bean.getAvatar());
                    contactEntity.setBmId(bean.getBmId());
                    contactEntity.setFirstName(bean.getFirstName());
                    contactEntity.setLastName(bean.getLastName());
                    contactEntity.setIdentifier(bean.getIdentifier());
                    contactEntity.setRemark(bean.getRemark());
                    contactEntity.setStatus(bean.getStatus().getNumber());
                    contactEntity.setLastUpdateTimestamp((int) lastUpdateTimestamp);
                    newCons.add(contactEntity);
                }

                sysLocalAndServer(null, newCons);

            }

            @Override
            public void onFaild(String error) {
                // A failure still refreshes the list, leaving it empty, and then shows either the
                // server's error or a fallback message.
                sysLocalAndServer(null, null);
                if (!TextUtils.isEmpty(error)) {
                    Utils.Toast(error);
                } else {
                    Utils.Toast("获取联系人失败，请稍候尝试");
                }
            }
        });

    }

    ///去同步本地跟服务器
    private void sysLocalAndServer(List<ContactEntity> lastList, List<ContactEntity> newList) {
        // Only newList is used. Null means the server call failed, and the list is then shown
        // empty.
        if (newList == null) {
            initContactEntity(null);
            return;
        }
        // Shows the contacts the store returns after saving, not the raw server list.
        ContactModel.getInstance(ContactModel.class).addOrUpdateContacts(newList).subscribe(new Consumer<List<ContactEntity>>() {
            @Override
            public void accept(List<ContactEntity> contactEntities) throws Exception {
                initContactEntity(contactEntities);
            }
        });
    }

    ///把联系人转换为列表数据并刷新
    private void initContactEntity(List<ContactEntity> newList) {
        // toCommonListEntitys turns a null list into an empty one, so refreshDatas always receives
        // a list.
        refreshDatas(CommonListEntity.toCommonListEntitys(newList, chatList));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Linear search by id over the adapter's items; returns -1 when the id is absent.
     */
    private int getPosition(String id) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            if (getAdapter().getItem(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public void wordsChange(String words) {
        ((LinearLayoutManager) getView().getListView().getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(getFirstWordListPosition(words), 0);
    }

    /**
     * Maps an index-bar letter to an adapter position. The first index word goes to the top. The
     * second goes to the first row after the headers when starList has entries; otherwise it is
     * looked up like any other letter. Other letters use their first row: with one header, no
     * starred rows and firstWordList [A, A, B], B gives 2 + 1 + 0 = 3. An unknown letter gives -1.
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
        }
        return -1;
    }

    /**
     * Copies the incoming list into initContactList as the base for search. The copy keeps the
     * incoming order, while realInitData sorts newList itself.
     */
    private void initData(List<CommonListEntity> newList) {
        initContactList.clear();
        if (newList != null)
            initContactList.addAll(newList);
        realInitData(newList);
    }

    private void realInitData(List<CommonListEntity> newList) {
        if (!firstWordList.isEmpty()) {
            firstWordList.clear();
        }
        //--------------------------准备数据---------------------------
        Collections.sort(newList, new SortByName());
        for (CommonListEntity model : newList) {
            String firstWord = model.getPinyin().substring(0, 1);
            if (firstWord != null) {
                firstWordList.add(firstWord.toUpperCase());
            }
        }
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new GroupStickyHeaderAdapter(getView().getContext(), firstWordList),
                getView().getResources().getColor(R.color.line_color), 1, Utils.dip2px(40.0F), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);

        //记下当前已选中的项，刷新后重新选中
        List<CommonListEntity> selectList = getSelectedItems();
        //------------------通知更新数据-----------------------------
        getAdapter().clear();
        getAdapter().clearSelectedState();
        getAdapter().removeAllHeader();
        getAdapter().addAll(newList);
        // The header is added back for every mode except 2, matching setChoiceMode in the
        // fragment.
        if (getAdapter().getmChoiceMode() != 2) {
            getView().addHeader();
        }

        //---------恢复之前选中的项------------
        if (newList != null && newList.size() > 0 && selectList != null && selectList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                for (CommonListEntity commonListEntity : selectList) {
                    if (commonListEntity.getId().equals(newList.get(i).getId())) {
                        getAdapter().setSelectPositon(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 搜索联系人
     */
    public void search(String s) {
        List<CommonListEntity> searchList = new ArrayList<CommonListEntity>();
        if (initContactList != null && initContactList.size() > 0) {
            if (!TextUtils.isEmpty(s)) {
                for (CommonListEntity commonModel : initContactList) {
                    String contactName = commonModel.getName();
                    // Case-sensitive substring match on the display name; an empty query restores
                    // the full list.
                    if (contactName.indexOf(s) != -1) {
                        searchList.add(commonModel);
                    }
                }
            } else {
                searchList.addAll(initContactList);
            }
        }
        realInitData(searchList);

    }


    public void refreshDatas(List<CommonListEntity> newCons) {
        initData(newCons);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Plain String order on pinyin, so uppercase letters sort before lowercase ones.
     */
    static class SortByName implements Comparator<CommonListEntity> {
        public int compare(CommonListEntity o1, CommonListEntity o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
