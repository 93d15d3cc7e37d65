/*
 * Collects an optional reason for deleting the user's account. After a confirmation dialog, it
 * passes that reason and an SMS token to LogoutPresenter. The token arrives as the "smsToken"
 * extra set by startActivity and is read back from the intent only when the user confirms. A text
 * watcher keeps a character-count label in step with the reason field.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.component.view.ClearEditText;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 账号注销
 */
@RequiresPresenter(LogoutPresenter.class)
public class LogoutActivity extends BaseNavigationBarActivity<LogoutPresenter> implements View.OnClickListener {

    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.et_content)
    ClearEditText etContent;
    @BindView(R.id.tv_content_count)
    TextView tv_content_count;
    @BindView(R.id.btn_logout)
    QMUIRoundButton btnLogout;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_logout, null);
        return view;
    }

    /**
     * Entry point for callers: the token must be passed here, because onClick reads it back under
     * the same "smsToken" key. A null token is stored and forwarded as null.
     */
    public static void startActivity(Context context, String smsToken) {
        Bundle bundle = new Bundle();
        bundle.putString("smsToken", smsToken);
        Intent intent = new Intent(context, LogoutActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_logout_account);
        // Clicks are routed to this activity's onClick, which dispatches on the view id.
        btnLogout.setOnClickListener(this);
        initEdit();

    }


    private void initEdit() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the label tracks the current length; for example, 12
                // characters gives the format arguments "12" and "300" for R.string.logout_count.
                tv_content_count.setText(getResources().getString(R.string.logout_count, String.valueOf(s.length()),
                        "300"));
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_logout:
                // The reason text and token are read when the dialog callback runs, not at the
                // button press, and the reason may be empty.
                DialogManager.showcOkCancelDiolag(this, null, "确定注销账号？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String reson = etContent.getText().toString();
                        String smsToken = getIntent().getStringExtra("smsToken");
                        getPresenter().logout(reson, smsToken);
                    }
                });
                break;
        }

    }
}
