/*
 * Searchable list screen of a group's members. getConfig supplies the container layout and starts
 * the list in its progress state. The start helper passes the conversation id as an extra. Each
 * edit of the search box sends the full current text to the presenter's search, and rows are
 * rendered by GroupInfoViewHolder.
 */
package com.im.bm.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.view.ClearEditText;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.model.entity.GroupMember;

@RequiresPresenter(GroupMembersPresenter.class)
public class GroupMembersActivity extends NavigationListActivity<GroupMembersPresenter, GroupMember> {
    @BindView(R.id.et_content)
    ClearEditText etContent;
    String conversionId = "";

    @Override
    public ListConfig getConfig() {
        // setStartWithProgress(true) starts the list in its loading state until the presenter
        // supplies data.
        return super.getConfig().setContainerLayoutRes(R.layout.activity_group_members)
                .setStartWithProgress(true);
    }

    public static void startGroupMembersActivity(Context context, String conversionId) {
        Intent intent = new Intent();
        intent.putExtra("conversionId", conversionId);
        intent.setClass(context, GroupMembersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("查看群成员");
        setLeftDrawable(R.drawable.ic_back);
        conversionId = getIntent().getStringExtra("conversionId");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including a deletion or a clear, so search also receives
                // the empty string.
                getPresenter().search(s.toString());
            }
        });
    }

    @Override
    public BaseViewHolder<GroupMember> getViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same holder, so any "add" or "delete" entries in the data would
        // render as icon cells.
        return new GroupInfoViewHolder(parent);
    }
}
