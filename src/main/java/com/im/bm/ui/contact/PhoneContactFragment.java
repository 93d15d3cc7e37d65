/*
 * Lists phone book contacts with a letter index bar and a search box, and acts on a tapped contact
 * according to its status. PhoneContactFragmentPresenter loads and sorts the data and sends
 * adapter clicks back to clickItem. This fragment requests contacts permission, builds the search
 * panel in onCreateView, binds the index bar once the activity exists, and passes index letters to
 * the presenter for scrolling. Search results and list taps both end in clickItem.
 */
package com.im.bm.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.common.proto.Common;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.PhoneContactEntity;
import com.im.bm.network.BaseCallback;
import com.im.bm.permission.PermissionManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.chat.PPMessageActivity;
import com.im.bm.ui.search.SearchFragment;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;
import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.List;

import xyz.sahildave.widget.SearchViewLayout;

@RequiresPresenter(PhoneContactFragmentPresenter.class)
public class PhoneContactFragment extends BaseListFragment<PhoneContactFragmentPresenter, PhoneContactEntity> implements IndexView.OnWordsChangeListener {
    private static final String TAG = "PhoneContactFragment";

    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A denial finishes the host activity, so the list only stays open with contacts
        // permission. The presenter starts its own load independently of this request; a grant
        // loads again only when that load failed.
        PermissionManager.getInstance().requestContactsPerminssons(getActivity(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (getPresenter().loadFailed) {
                    getPresenter().getloadPhoneContact();
                }
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                getActivity().finish();
            }
        });
    }

    /**
     * Builds the expandable search box around a SearchFragment; the search button and result taps
     * both go to clickItem and then collapse the box.
     */
    private void initSearchView(View view) {
        SearchViewLayout searchViewLayout = view.findViewById(R.id.search_view_container);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setOnSearchBtnClickListener(new SearchFragment.OnSearchBtnClickListener() {
            @Override
            public void onBtnClick(Object object) {
                clickItem((PhoneContactEntity) object);
                searchViewLayout.collapse();
            }
        });
        searchViewLayout.setAutoSearch(true);
        searchViewLayout.setHint(getString(R.string.search_hint));
        searchViewLayout.setExpandedBackText(getString(R.string.search_black));
        searchViewLayout.setExpandedContentSupportFragment(getActivity(), searchFragment);
        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanded) {
                // The host navigation bar is hidden while the search panel expands and shown again
                // as it collapses; the cast requires the host to be a BaseNavigationBarActivity.
                if (expanded) {
                    ((BaseNavigationBarActivity) getActivity()).getNavigationBar().setVisibility(View.GONE);
                } else {
                    ((BaseNavigationBarActivity) getActivity()).getNavigationBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(boolean expanded) {

            }
        });
        searchViewLayout.setSearchBoxListener(new SearchViewLayout.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter's full data with a case-sensitive substring match on the
                // name, so "an" matches "Zhang" but not "Andy". Blank text gives an empty list,
                // which clears the shown results.
                String str = s.toString();
                List<Object> searchDatas = new ArrayList<>();
                List<PhoneContactEntity> datas = getPresenter().getAdapter().getAllData();
                if (!TextUtils.isEmpty(str)) {
                    for (PhoneContactEntity phoneContactEntity : datas) {
                        if (phoneContactEntity.getName().indexOf(str) != -1) {
                            searchDatas.add(phoneContactEntity);
                        }
                    }
                }
                searchFragment.refreshDatas(searchDatas);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchFragment.setOnSearchItemClickListener(new SearchFragment.OnSearchItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                clickItem((PhoneContactEntity) object);
                searchViewLayout.collapse();
            }
        });
    }

    /**
     * Branches on contactStatus, which the presenter sets from the server reply: 1 opens a chat
     * with the contact's identifier, 2 sends a friend request, and any other value opens an SMS
     * invite to the phone number.
     */
    public void clickItem(PhoneContactEntity data) {
        if (data.getContactStatus() == 1) {
            PPMessageActivity.startActivity(getContext(), "", "", "", data.getIdentifier());
        } else if (data.getContactStatus() == 2) {
            addContact(data.getIdentifier());
        } else {
            // ACTION_SENDTO with an smsto: URI is handled by messaging apps, and the sms_body
            // extra prefills the invite text.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data.getPhone()));
            intent.putExtra("sms_body", "嗨，跟我一起使用BM进行更加安全的聊天吧！在这里下载");
            startActivity(intent);
        }
    }

    /**
     * 添加好友
     *
     * @param identifier
     */
    public void addContact(String identifier) {
        // The progress dialog stays up until the request answers; both callbacks dismiss it, and a
        // failure shows the server message.
        getExpansion().showProgressDialog("");
        UserModel.getInstance(UserModel.class).addContact(identifier, 6, new BaseCallback<Common.Rsp>() {
            @Override
            public void onSucc(Common.Rsp rsp) {
                Utils.Toast("添加成功");
                getExpansion().dismissProgressDialog();
            }

            @Override
            public void onFaild(String msg) {
                getExpansion().dismissProgressDialog();
                Utils.Toast(msg);
            }
        });
    }


    /**
     * Factory with no arguments; it does the same as the constructor.
     */
    public static PhoneContactFragment getInstance() {
        PhoneContactFragment sf = new PhoneContactFragment();
        return sf;
    }

    @Override
    public BaseViewHolder<PhoneContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        // Every row uses PhoneViewHolder, whatever the viewType.
        return new PhoneViewHolder(parent);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Views are bound here on the root view that onCreateView returned, so indexList and
        // dropView can be used only from this point on.
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, getView());
        // The index bar shows the touched letter in dropView and reports letter changes to
        // wordsChange.
        indexList.setDropView(dropView);
        indexList.setOnWordsChangeListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base list fragment inflates the container set in getConfig, so the search box is
        // looked up in that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initSearchView(view);
        return view;
    }

    @Override
    public void wordsChange(String words) {
        // Scrolling is left to the presenter, which knows each letter's first row.
        getPresenter().wordsChange(words);
    }

    @Override
    public ListConfig getConfig() {
        // Uses fragment_phone_contact as the container, turns off load-more because the whole
        // phone book arrives in one load, and skips the initial progress view.
        return super.getConfig()
                .setContainerLayoutRes(R.layout.fragment_phone_contact)
                .setLoadmoreAble(false)
                .setStartWithProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
