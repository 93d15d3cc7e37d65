/*
 * Lets the user find and add contacts. Three option rows open the phone-contact screen, the QR
 * scanner, or a QR screen for the cached BMUser. An embedded SearchViewLayout expands into a
 * SearchFragment. When a search finishes, searchContact queries UserModel and hands the fragment a
 * list of zero or one responses. The fragment's button callback casts its object back to
 * SearchContactRsp and may call addContact, then collapses the search. Both network calls show a
 * progress dialog that each callback dismisses.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.common.util.ActivityUtil;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.BMUser;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.ui.qrcode.QRCodeScanActivity;
import com.im.bm.ui.search.SearchFragment;
import com.im.bm.utils.AppUtil;
import com.lqr.optionitemview.OptionItemView;

import java.util.ArrayList;
import java.util.List;

import xyz.sahildave.widget.SearchViewLayout;

/**
 * The presenter named here adds nothing beyond BasePresenter; all the search and add work is done
 * in this activity.
 */
@RequiresPresenter(AddContactActivityPresenter.class)
public class AddContactActivity extends BaseNavigationBarActivity<AddContactActivityPresenter> {
    @BindView(R.id.item_qr)
    OptionItemView itemQr;
    @BindView(R.id.item_qr_code)
    OptionItemView itemQrCode;
    @BindView(R.id.item_phone)
    OptionItemView itemPhone;
    public int fromType;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Supplies the content view to BaseNavigationBarActivity. It is inflated with no parent,
        // so the root's layout params are not resolved against a container.
        View view = getLayoutInflater().inflate(R.layout.activity_add_contacts, null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the listeners below are set, because the @BindView fields stay null
        // until bound.
        ButterKnife.bind(this);
        setLeftDrawable(R.drawable.ic_back_black);
        initSearchView();
        itemPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.next(AddContactActivity.this, PhoneContactActivity.class);
            }
        });
        itemQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.next(AddContactActivity.this, QRCodeScanActivity.class);
            }
        });
        itemQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is read from the cache at click time, so the QR screen gets whatever
                // BMUser is cached at that moment.
                BMUser bmUser = BmUserCache.getInstance().getBMUser();
                // The display name comes from AppUtil.getNickName with a null first argument plus
                // first and last name. Avatar, identifier and BmId are passed unchanged.
                QRCodeActivity.startQRCodeActivity(AddContactActivity.this, AppUtil.getNickName(null, bmUser.getFirstName(), bmUser.getLastName()),
                        bmUser.getAvatar(), bmUser.getIdentifier(), bmUser.getBmId());
            }
        });
    }

    /**
     * Configures the search bar with a fresh SearchFragment as its expanded content and wires
     * three callbacks: animation, finished search and the fragment's button.
     */
    private void initSearchView() {
        SearchViewLayout searchViewLayout = findViewById(R.id.search_view_container);
        SearchFragment searchFragment = new SearchFragment();
        searchViewLayout.setAutoSearch(false);
        searchViewLayout.setHint(getString(R.string.search_hint));

        searchViewLayout.setExpandedBackText(getString(R.string.search_black));
        searchViewLayout.setExpandedContentSupportFragment(this, searchFragment);
        searchViewLayout.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanded) {
                // The navigation bar is hidden as soon as expansion starts and shown again as soon
                // as collapse starts, not at the end of either animation.
                if (expanded) {
                    getNavigationBar().setVisibility(View.GONE);
                } else {
                    getNavigationBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(boolean expanded) {
            }
        });
        searchViewLayout.setSearchListener(new SearchViewLayout.SearchListener() {
            @Override
            public void onFinished(String searchKeyword) {
                // Passes the fragment captured above, so results go to the same instance that was
                // attached to the layout.
                searchContact(searchFragment, searchKeyword);
            }
        });
        searchFragment.setOnSearchBtnClickListener(new SearchFragment.OnSearchBtnClickListener() {
            @Override
            public void onBtnClick(Object obj) {
                // The object is assumed to be a SearchContactRsp; any other type would throw
                // ClassCastException here.
                Contact.SearchContactRsp rsp = (Contact.SearchContactRsp) obj;
                // Only a raw status value of 2 triggers addContact. Any other status skips
                // straight to collapsing.
                if (rsp.getStatusValue() == 2) {
                    addContact((Contact.SearchContactRsp) obj);
                }
                // Runs whether or not an add was started, so the search closes on every button
                // callback.
                searchViewLayout.collapse();
            }
        });

    }

    /**
     * Shows a progress dialog, then searches asynchronously. Each callback dismisses the dialog.
     */
    public void searchContact(SearchFragment searchFragment, String keyword) {
        getExpansion().showProgressDialog("");
        UserModel.getInstance(UserModel.class)
                .searchContacts(keyword, new BaseCallback<Contact.SearchContactRsp>() {
                    @Override
                    public void onSucc(Contact.SearchContactRsp result) {
                        getExpansion().dismissProgressDialog();
                        List<Object> searchDatas = new ArrayList<>();
                        // A status value of 0 yields an empty list, which still refreshes the
                        // fragment and so replaces earlier results. For example, status 2 gives a
                        // one-item list and status 0 gives none.
                        if (result.getStatusValue() != 0) {
                            searchDatas.add(result);
                        }
                        searchFragment.refreshDatas(searchDatas);
                    }

                    @Override
                    public void onFaild(String msg) {
                        getExpansion().dismissProgressDialog();
                        // On failure the fragment is not refreshed, so it keeps showing its
                        // previous results.
                        Utils.Toast(msg);
                    }
                });
    }

    /**
     * Sends the response's identifier and raw status value to UserModel.addContact. Success only
     * shows a toast; nothing in this screen is refreshed.
     */
    public void addContact(Contact.SearchContactRsp rsp) {
        getExpansion().showProgressDialog("");
        UserModel.getInstance(UserModel.class)
                .addContact(rsp.getIdentifier(), rsp.getStatusValue(), new BaseCallback<Common.Rsp>() {
                    @Override
                    public void onSucc(Common.Rsp result) {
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

}
