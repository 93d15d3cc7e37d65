/*
 * Fills the four text views of a MultiDeviceViewHolder row from its item view by id and clears
 * them again on unbind.
 */
package com.im.bm.ui.mine.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;

public class MultiDeviceViewHolder_ViewBinding implements Unbinder {
  private MultiDeviceViewHolder target;

  public MultiDeviceViewHolder_ViewBinding(MultiDeviceViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids, or with a view of another
    // type, fails during binding rather than later.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
    target.tvDeviceLocation = Utils.findRequiredViewAsType(source, R.id.tv_device_location, "field 'tvDeviceLocation'", TextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiDeviceViewHolder target = this.target;
    // Only one unbind is allowed: target is nulled on the first call, so a second call throws
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.tvDeviceModel = null;
    target.tvDeviceLocation = null;
    target.tvDeviceStatus = null;
  }
}
