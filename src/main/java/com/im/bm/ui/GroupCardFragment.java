/*
 * Shows the group chat list with a header row that switches to choosing from contacts, and
 * forwards each group click to the host through CardSwitchListener; loading and updating the list
 * is done by GroupCardPresenter, which calls addHead when data arrives.
 */
package com.im.bm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.BaseListFragment;
import com.framework.mvp.expansion.list.ListConfig;
import com.im.bm.R;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.ui.contact.GroupViewHolder;

/**
 * 群聊列表界面
 */

@RequiresPresenter(GroupCardPresenter.class)
public class GroupCardFragment extends BaseListFragment<GroupCardPresenter, GroupInfo> implements RecyclerArrayAdapter.OnItemClickListener {

    private static final String TAG = "GroupCardFragment";

    CardSwitchListener cardSwitchListener;

    public static GroupCardFragment getInstance() {
        GroupCardFragment f = new GroupCardFragment();
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is set only when the host implements CardSwitchListener; item and header
        // clicks call it without a check, so they need such a host.
        if (context instanceof CardSwitchListener) {
            cardSwitchListener = (CardSwitchListener) context;
        }
    }

    @Override
    public void initData() {
        super.initData();

        getPresenter().getAdapter().setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(int position) {

        GroupInfo groupInfo = getPresenter().getAdapter().getItem(position);

        // Passes null as the first argument and the clicked group as the second.
        cardSwitchListener.onItemClick(null, groupInfo);
    }

    @Override
    public BaseViewHolder<GroupInfo> getViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    public void addHead() {
       getPresenter().getAdapter().addHeader(new CardHead());
    }


    @Override
    public ListConfig getConfig() {
        // The list starts in its progress state until the presenter fills it or shows an error.
        return super.getConfig().setContainerLayoutRes(R.layout.fragment_group_card).setStartWithProgress(true);
    }


    /**
     * Header row built when the adapter creates it; onBindView does nothing because its text and
     * click handler never change, and a tap calls onSwitch with 1.
     */
    class CardHead implements RecyclerArrayAdapter.ItemView {
        @Override
        public View onCreateView(ViewGroup parent) {
            final View headerView = getLayoutInflater().inflate(R.layout.head_card_title, null);
            TextView item_head_tv = headerView.findViewById(R.id.item_head_tv);
            item_head_tv.setText("在通讯录中选择");
            item_head_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardSwitchListener.onSwitch(1);
                }
            });
            return headerView;
        }

        @Override
        public void onBindView(View headerView) {
        }
    }


}
