/*
 * Edits the user's signature text. The field is pre-filled from the "data" extra. The right title
 * button returns the edited text under the same "data" key with result code 1 and finishes. The
 * left button only delegates to the base class, so no result intent is set on that path.
 */
package com.im.bm.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.common.component.view.ClearEditText;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;

public class AutographActivity extends BaseNavigationBarActivity {
    @BindView(R.id.ed_autograph)
    ClearEditText edAutograph;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_autograph, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle("编辑签名");
        setRightTitle("完成");
        // getStringExtra returns null when "data" is absent, and setText(null) leaves the field
        // empty.
        if (getIntent() != null) {
            String autograph = getIntent().getStringExtra("data");
            edAutograph.setText(autograph);
        }
    }

    @Override
    protected void onLeftCLick() {
        super.onLeftCLick();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        String graph = edAutograph.getText().toString();
        Intent in =new Intent();
        in.putExtra("data",graph);
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so a caller has to test
        // for 1 itself.
        setResult(1,in);
        finish();
    }
}
