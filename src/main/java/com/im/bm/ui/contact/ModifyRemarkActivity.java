/*
 * Screen for editing a contact's remark: it prefills the current remark from the intent extras,
 * and the right title button checks the text and hands it to ModifyRemarkPresenter. The intent is
 * expected to carry "remark" and "identifier" extras, and the views are bound in onCreate.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;

import java.util.Objects;

@RequiresPresenter(ModifyRemarkPresenter.class)
public class ModifyRemarkActivity extends BaseNavigationBarActivity<ModifyRemarkPresenter> {


    @BindView(R.id.ed_remark)
    EditText edRemark;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_modify_remark, null);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getString(R.string.modify_remark));
        setRightTitle(getString(R.string.complete));
        setLeftDrawable(R.drawable.ic_back);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Empty text is rejected with a toast, and text equal to the original "remark" extra is
        // rejected as unchanged. Only other text is trimmed and sent with the "identifier" extra;
        // the equality check runs on the text before trimming.
        if (!TextUtils.isEmpty(edRemark.getText().toString())) {
            if (edRemark.getText().toString().equals(getIntent().getExtras().getString("remark"))) {
                Utils.Toast(getString(R.string.no_modify_remark));
            } else {
                String identifier = Objects.requireNonNull(getIntent().getExtras()).getString("identifier");
                getPresenter().setRemarks(identifier, edRemark.getText().toString().trim());
            }
        } else {
            Utils.Toast(getString(R.string.empty_remark));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Only a non-empty remark prefills the field; otherwise the edit box starts empty.
        if (!TextUtils.isEmpty(Objects.requireNonNull(getIntent().getExtras()).getString("remark"))) {
            edRemark.setText(Objects.requireNonNull(getIntent().getExtras()).getString("remark"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
