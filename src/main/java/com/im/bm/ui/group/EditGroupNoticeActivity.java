/*
 * Edits a group's notice. The launcher passes the group's id, name, avatar and current notice, the
 * editor is prefilled with that notice, and Complete sends all four values, with the edited text
 * as the notice, to the presenter. The screen then finishes at once without waiting for the
 * server; the result toast comes from the presenter.
 */
package com.im.bm.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.view.ClearEditText;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;

@RequiresPresenter(EditGroupNoticePresenter.class)
public class EditGroupNoticeActivity extends BaseNavigationBarActivity<EditGroupNoticePresenter> {
    @BindView(R.id.et_content)
    ClearEditText etContent;

    String conversationId;
    String avatar;
    String name;
    String notice;

    public static void startEditNoticeActivity(Context context, String conversationId, String name, String avatar, String notice) {
        Intent intent = new Intent(context, EditGroupNoticeActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("notice", notice);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle(getString(R.string.remark_group_title));
        setLeftDrawable(R.drawable.ic_back);
        setRightTitle(getString(R.string.complete));
        conversationId = getIntent().getStringExtra("conversationId");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        notice = getIntent().getStringExtra("notice");
        etContent.setText(notice);
    }


    /**
     * Supplies the content view from activity_edit_group_notice, inflated with no parent.
     */
    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_edit_group_notice, null);

        return view;
    }


    @Override
    protected void onRightClick() {
        String content = etContent.getText().toString();

        // Name and avatar pass through unchanged; only the notice comes from the editor, so an
        // empty editor sends an empty notice.
        getPresenter().editGroupInfo(avatar, name, conversationId, content);

        finish();

    }
}
