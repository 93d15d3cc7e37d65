/*
 * List screen that shows the account's signed-in devices. Rows are built by MultiDeviceViewHolder,
 * and the data comes from MultiDeviceManagerPresenter. The screen is started with an SMS token in
 * its extras. When a row asks to sign its device out, the activity confirms with a dialog and then
 * passes the device id, that token and the row position to the presenter.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.util.log.LogUtil;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.model.entity.DeviceInfo;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.mine.viewholder.MultiDeviceListener;
import com.im.bm.ui.mine.viewholder.MultiDeviceViewHolder;

@RequiresPresenter(MultiDeviceManagerPresenter.class)
public class MultiDeviceManagerActivity extends NavigationListActivity<MultiDeviceManagerPresenter, DeviceInfo> implements MultiDeviceListener {

    public static void startActivity(Context context, String smsToken) {
        Bundle bundle = new Bundle();
        // Stored under the key "smsToken", the same key onQuitDevice reads back.
        bundle.putString("smsToken", smsToken);
        Intent intent = new Intent(context, MultiDeviceManagerActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle("多设备管理");
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Passes this activity as the MultiDeviceListener, so row actions call back into
        // onQuitDevice.
        return new MultiDeviceViewHolder(parent, this);
    }

    @Override
    public void onQuitDevice(final DeviceInfo multiDevice, final int position) {
        // Read from the launching intent on each request; it is null if the activity was started
        // without the extra.
        final String smsToken = getIntent().getStringExtra("smsToken");
        LogUtil.i("MultiDevice", "smsToken : " + smsToken);
        // The presenter is called only from this confirm callback, so cancelling the dialog
        // changes nothing. The position is captured when the dialog opens.
        DialogManager.showcOkCancelDiolag(this, "", "登出后将不在保留该设备的登陆信息", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                getPresenter().quitDevice(multiDevice.getDeviceId(), smsToken,position);
            }
        });

    }
}
