/*
 * Contact picker page of the forward flow: a sorted contact list with a letter index bar, a search
 * box, and a header row for jumping to conversations or creating a group. Loading, search, sorting
 * and index scrolling live in ContactSelectFragmentPresenter. The fragment binds views, passes
 * text changes and index letters to the presenter, and reports choices to the host through
 * fragmentwitchListener. In choice mode 3 the header is shown and a tap counts as a single pick;
 * mode 2 hides the header for multi-select, and setChoiceMode switches between the two.
 */
package com.im.bm.ui.forward.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.component.view.ClearEditText;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.ui.group.CreateGroupActivity;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;
import com.lqr.optionitemview.OptionItemView;

import java.util.List;

@RequiresPresenter(ContactSelectFragmentPresenter.class)
public class ContactSelectFragment extends BaseListFragment<ContactSelectFragmentPresenter, ContactSelectFragment>
        implements IndexView.OnWordsChangeListener {
    private static final String TAG = "ContactSelectFragment";

    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;
    @BindView(R.id.et_content)
    ClearEditText etContent;
    @BindView(R.id.recycler)
    EasyRecyclerView recycler;
    /**
     * Set by the host before use. The presenter and the header read this field directly, and every
     * use of it here checks for null, so taps are ignored when there is no host.
     */
    public FragmentwitchListener fragmentwitchListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist only once the fragment view has been created, so binding happens here
        // rather than in onCreate.
        ButterKnife.bind(this, getView());
        // The page starts in mode 3, which matches the header that realInitData adds back for any
        // mode other than 2.
        getPresenter().getAdapter().setChoiceMode(3);
        indexList.setDropView(dropView);
        indexList.setOnWordsChangeListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke re-filters the list; empty text restores the full contact list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 搜索框输入内容时，按输入内容搜索联系人
                String content = s.toString();
                getPresenter().search(content);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Rows use ContactSelectListViewholder, which has the contact row layout, rather than
        // CommonListViewholder.
        return new ContactSelectListViewholder(parent);
    }

    public static ContactSelectFragment getInstance() {
        ContactSelectFragment conversationSelectFragment = new ContactSelectFragment();
        return conversationSelectFragment;
    }

    public void setFragmentwitchListener(FragmentwitchListener fragmentwitchListener) {
        this.fragmentwitchListener = fragmentwitchListener;
    }

    public List<CommonListEntity> getSelectedItems() {
        return getPresenter().getSelectedItems();
    }

    public int getChoiceMode() {
        return getPresenter().getAdapter().getmChoiceMode();
    }

    /**
     * Only modes 3 and 2 are handled; any other value leaves the adapter unchanged. For mode 3,
     * the existing first header is removed before the header is added again, so it is never shown
     * twice.
     */
    public void setChoiceMode(int type) {
        if (type == 3) {
            int headerCount = getPresenter().getAdapter().getHeaderCount();
            if (headerCount > 0) {
                getPresenter().getAdapter().removeHeader(getPresenter().getAdapter().getHeader(0));
            }
            addHeader();
            getPresenter().getAdapter().setChoiceMode(3);
        } else if (type == 2) {
            int headerCount = getPresenter().getAdapter().getHeaderCount();
            if (headerCount > 0) {
                getPresenter().getAdapter().removeHeader(getPresenter().getAdapter().getHeader(0));
            }
            getPresenter().getAdapter().setChoiceMode(2);
        }
    }

    /**
     * Built once and reused, so removing and re-adding the header always works with the same
     * instance.
     */
    RecyclerArrayAdapter.ItemView headerItemView;

    public void addHeader() {
        if (headerItemView == null) {
            headerItemView = new ContactHeader();
        }
        getPresenter().getAdapter().addHeader(headerItemView);
    }

    class ContactHeader implements RecyclerArrayAdapter.ItemView {
        public ContactHeader() {

        }

        @Override
        public View onCreateView(ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_forward_contact_header, null);
            OptionItemView rl_conversation = (OptionItemView) view.findViewById(R.id.rl_conversation);
            rl_conversation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 0 to the host, which decides what that switch means.
                    if (fragmentwitchListener != null) {
                        fragmentwitchListener.onSwitch(0);
                    }
                }
            });
            OptionItemView rl_group = (OptionItemView) view.findViewById(R.id.rl_group);
            rl_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens group creation directly, without going through the host listener.
                    CreateGroupActivity.startCreateGroupActivity(getActivity());
                }
            });
            return view;
        }

        @Override
        public void onBindView(View headerView) {
        }
    }

    /**
     * Left empty because the presenter starts loading from its own onCreateView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void wordsChange(String words) {
        getPresenter().wordsChange(words);
    }

    @Override
    public ListConfig getConfig() {
        // Uses its own container layout and turns off load-more and the initial progress view,
        // since the whole list arrives in one load.
        return super.getConfig().setContainerLayoutRes(R.layout.fragment_select_contact)
                .setLoadmoreAble(false)
                .setStartWithProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
