/*
 * Renders one DeviceInfo row of a device list. The status view shows the online label for the
 * device whose id matches the cached current device id; for any other device it shows a logout
 * label that reports taps through MultiDeviceListener. The location view joins the country and
 * province with either the online label or the formatted last online time.
 */
package com.im.bm.ui.mine.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.util.DateUtil;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.DeviceInfo;

public class MultiDeviceViewHolder extends BaseViewHolder<DeviceInfo> {
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_device_model)
    TextView tvDeviceModel;
    @BindView(R.id.tv_device_location)
    TextView tvDeviceLocation;
    @BindView(R.id.tv_device_status)
    TextView tvDeviceStatus;

    /**
     * Receives logout taps. It is set once in the constructor and used by whichever row this
     * holder is bound to later.
     */
    MultiDeviceListener multiDeviceListener;

    public MultiDeviceViewHolder(ViewGroup parent, MultiDeviceListener multiDeviceListener) {
        super(parent, R.layout.item_multi_device);
        ButterKnife.bind(this, itemView);
        this.multiDeviceListener = multiDeviceListener;
    }

    @Override
    public void setData(final DeviceInfo data) {
        super.setData(data);
        if (data.getDeviceId()== BmUserCache.getInstance().getDeviceId()) {
            tvDeviceStatus.setText("在线");
            // The listener is cleared because the holder is reused for other rows, and a listener
            // left over from an earlier logout row would otherwise still fire here.
            tvDeviceStatus.setOnClickListener(null);
        } else {
            tvDeviceStatus.setText("登出");
            tvDeviceStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, not at bind time, so the
                    // reported position is the row's current place in the list.
                    multiDeviceListener.onQuitDevice(data, getAdapterPosition());
                }
            });
        }

        tvDeviceName.setText(data.getSystem());
        tvDeviceModel.setText(data.getName());

        StringBuffer stringBuffer = new StringBuffer();

        // The prefix is added only when both parts are non-empty. For example, country A, province
        // B and an online device give "A,B-在线"; an offline device with no province gives only the
        // formatted last online time.
        if (!TextUtils.isEmpty(data.getCountry()) && !TextUtils.isEmpty(data.getProvince())) {
            stringBuffer.append(data.getCountry());
            stringBuffer.append(",");
            stringBuffer.append(data.getProvince());
            stringBuffer.append("-");
        }
        if (data.isOnline()) {
            stringBuffer.append("在线");
        } else {
            stringBuffer.append(DateUtil.getMillon(data.getLastOnlineTime()));
        }

        tvDeviceLocation.setText(stringBuffer.toString());
    }

}
