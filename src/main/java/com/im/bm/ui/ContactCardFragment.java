/*
 * Shows the contacts as a list with a letter index bar and a header that switches the host to the
 * group cards. Row taps and header taps go to the host activity through CardSwitchListener, which
 * is picked up in onAttach. Index letters go to ContactCardPresenter, which fills the adapter and
 * calls addHead each time it shows the contacts.
 */
package com.im.bm.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.ui.contact.ContactViewholder;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

/**
 * 联系人名片列表界面
 */
@RequiresPresenter(ContactCardPresenter.class)
public class ContactCardFragment extends BaseListFragment<ContactCardPresenter, ContactEntity>
        implements RecyclerArrayAdapter.OnItemClickListener, IndexView.OnWordsChangeListener {

    /** The host; it must implement CardSwitchListener. */
    CardSwitchListener cardSwitchListener;

    /** The group-switch header now above the list, removed before the next one is added. */
    private CardHead cardHead;

    /**
     * Returns a new fragment on each call; it takes no arguments.
     */
    public static ContactCardFragment getInstance() {
        return new ContactCardFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CardSwitchListener) {
            cardSwitchListener = (CardSwitchListener) context;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Row taps on the presenter's adapter reach onItemClick below.
        getPresenter().getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views come from fragment_contact_card, which getConfig sets as the container. The
        // index bar shows the touched letter in the drop view and reports letter changes to
        // wordsChange.
        IndexView indexView = getView().findViewById(R.id.index_list);
        indexView.setDropView((DropView) getView().findViewById(R.id.drop_view));
        indexView.setOnWordsChangeListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // A contact row carries no group.
        cardSwitchListener.onItemClick(getPresenter().getAdapter().getItem(position), null);
    }

    @Override
    public void wordsChange(String words) {
        // The presenter handles the chosen letter; this fragment keeps no index state.
        getPresenter().wordsChange(words);
    }

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewholder(parent);
    }

    /**
     * Called by the presenter each time the contacts are shown.
     */
    public void addHead() {
        // Removing the previous header first keeps a single header; without this step, each
        // showing of the contacts would add another header row.
        if (cardHead != null) {
            getPresenter().getAdapter().removeHeader(cardHead);
        }
        cardHead = new CardHead();
        getPresenter().getAdapter().addHeader(cardHead);
    }

    @Override
    public ListConfig getConfig() {
        // Load-more is off, and the list starts with a progress view.
        return super.getConfig().setContainerLayoutRes(R.layout.fragment_contact_card).setLoadmoreAble(false).setStartWithProgress(true);
    }

    class CardHead implements RecyclerArrayAdapter.ItemView {
        @Override
        public View onCreateView(ViewGroup parent) {
            // Each call builds a new header view.
            final View headerView = getLayoutInflater().inflate(R.layout.head_card_title, null);
            TextView item_head_tv = headerView.findViewById(R.id.item_head_tv);
            item_head_tv.setText(R.string.main_card_choose_group);
            // The header tap asks the host to switch to the groups.
            item_head_tv.setOnClickListener(v -> cardSwitchListener.onSwitch(0));
            return headerView;
        }

        /**
         * Empty, because the header text and its click listener are set once in onCreateView.
         */
        @Override
        public void onBindView(View headerView) {
        }
    }
}
