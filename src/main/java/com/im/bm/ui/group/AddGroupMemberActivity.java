/*
 * Screen for choosing group members to add or remove. It shows a contact list with a letter index,
 * a horizontal strip of picked avatars and a right-hand title button, and it hands every action to
 * AddGroupMemberPresenter. The "id" and "type" extras pick the conversation and the mode, and the
 * presenter reads both again for itself.
 */
package com.im.bm.ui.group;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.ui.contact.ContactViewholder;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

/**
 *
 * @Description: 拉人进群
 */
@RequiresPresenter(AddGroupMemberPresenter.class)
public class AddGroupMemberActivity extends NavigationListActivity<AddGroupMemberPresenter, ContactEntity>
        implements IndexView.OnWordsChangeListener {
    @Override
    public ListConfig getConfig() {
        // Reuses the create-group layout, which holds the index, drop view and avatar strip bound
        // below, and opens without a starting progress view.
        return super.getConfig().setContainerLayoutRes(R.layout.activity_create_group).setStartWithProgress(false);
    }

    @BindView(R.id.recycler)
    EasyRecyclerView recycler;
    @BindView(R.id.index_list)
    IndexView indexList;
    @BindView(R.id.drop_view)
    DropView dropView;
    @BindView(R.id.select_recycler)
    RecyclerView selectRecycler;
    public String conversationId;
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are filled here, so indexList can only be used after this call; the index
        // then reports each tapped letter through wordsChange.
        ButterKnife.bind(this);
        indexList.setDropView(dropView);
        indexList.setOnWordsChangeListener(this);
        setTitle("群成员");
        setLeftDrawable(R.drawable.ic_back);
        setRightTitle("完成");
        // getExtras() must return a bundle, so the caller has to put at least one extra in the
        // intent.
        conversationId = getIntent().getExtras().getString("id");
        type = getIntent().getExtras().getInt("type");
    }

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewholder(parent);
    }

    @Override
    protected void onRightClick() {
        // The right title button submits the strip's picks; the presenter chooses between removing
        // and adding by type.
        getPresenter().complete();
    }

    @Override
    public void wordsChange(String words) {
        getPresenter().wordsChange(words);
    }

}
