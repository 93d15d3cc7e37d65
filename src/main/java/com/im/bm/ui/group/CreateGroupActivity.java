/*
 * Screen for picking friends to start a new group chat: a searchable contact list with a letter
 * index and a strip of picked avatars. Typing searches through CreateGroupPresenter, index letters
 * scroll the list, and the next-step button hands the picks to EditGroupActivity. When opened
 * through startCreateGroupActivity it works in forwarding mode: it opens the edit screen with
 * startEditGroupActivity and passes that screen's result back to its own caller.
 */
package com.im.bm.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.view.ClearEditText;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.ui.contact.ContactViewholder;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选人建群
 */
@RequiresPresenter(CreateGroupPresenter.class)
public class CreateGroupActivity extends NavigationListActivity<CreateGroupPresenter, ContactEntity>
        implements IndexView.OnWordsChangeListener {
    @Override
    public ListConfig getConfig() {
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
    @BindView(R.id.et_content)
    ClearEditText etContent;
    /**
     * Non-empty only when the screen was started by startCreateGroupActivity, which puts this
     * marker extra.
     */
    String forwardCreateGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        indexList.setDropView(dropView);
        indexList.setOnWordsChangeListener(this);
        if (getIntent() != null) {
            forwardCreateGroup = getIntent().getStringExtra("forwardCreateGroup");
        }
        getPresenter().loadDatas();
        setTitle("新建群聊");
        setLeftDrawable(R.drawable.ic_back);
        setRightTitle("下一步");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Every keystroke starts a search with the whole current text, including the empty
                // text left after clearing.
                getPresenter().search(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Request code for the forwarding start, also sent back as the result code in
     * onActivityResult.
     */
    public final static int EXTRA_FORWARD_CREATE_REQUEST_CODE = 1002;

    public static void startCreateGroupActivity(Activity context) {
        Intent mIntent = new Intent(context, CreateGroupActivity.class);
        mIntent.putExtra("forwardCreateGroup", "forwardCreateGroup");
        context.startActivityForResult(mIntent, EXTRA_FORWARD_CREATE_REQUEST_CODE);
    }

    @Override
    public BaseViewHolder<ContactEntity> getViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewholder(parent);
    }

    @Override
    protected void onRightClick() {
        // The strip adapter's data is the selection passed on; a null or empty list only shows a
        // toast.
        List<ContactEntity> datas = ((CreateGroupAvaterAdapter) selectRecycler.getAdapter()).getData();
        if (datas != null && datas.size() > 0) {
            // Normal mode uses startActivity; forwarding mode uses startEditGroupActivity, whose
            // result comes back through onActivityResult.
            if (TextUtils.isEmpty(forwardCreateGroup)) {
                EditGroupActivity.startActivity(this, (ArrayList<ContactEntity>) datas);
            } else {
                EditGroupActivity.startEditGroupActivity(this, (ArrayList<ContactEntity>) datas);
            }
        } else {
            Utils.Toast("请选择好友");
        }
    }

    @Override
    public void wordsChange(String words) {
        getPresenter().wordsChange(words);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for EXTRA_FORWARD_CREATE_EDIT_REQUEST_CODE that carries data is relayed.
        // Name, "conversionId" and group users are copied into a new intent for the caller.
        if (requestCode == EditGroupActivity.EXTRA_FORWARD_CREATE_EDIT_REQUEST_CODE && data != null) {
            Intent intent = new Intent();
            intent.putExtra("name", data.getStringExtra("name"));
            intent.putExtra("conversionId", data.getStringExtra("conversionId"));
            intent.putExtra("groupUsers", data.getStringExtra("groupUsers"));
            // The caller gets EXTRA_FORWARD_CREATE_REQUEST_CODE as resultCode rather than
            // RESULT_OK, and this screen then closes.
            setResult(EXTRA_FORWARD_CREATE_REQUEST_CODE, intent);
            finish();
        }
    }
}
