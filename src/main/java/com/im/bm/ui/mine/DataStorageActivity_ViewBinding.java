/*
 * Binds the four annotated view fields of DataStorageActivity by id, with findRequiredViewAsType
 * failing when a view is absent or of another type, and sets them back to null on unbind.
 */
package com.im.bm.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;

public class DataStorageActivity_ViewBinding implements Unbinder {
  private DataStorageActivity target;

  public DataStorageActivity_ViewBinding(DataStorageActivity target) {
    // Looks the views up under the activity window's decor view, so the content layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DataStorageActivity_ViewBinding(DataStorageActivity target, View source) {
    this.target = target;

    target.clearCacheView = Utils.findRequiredViewAsType(source, R.id.item_clear_cache, "field 'clearCacheView'", OptionItemView.class);
    target.clearChatMsgView = Utils.findRequiredViewAsType(source, R.id.item_clear_chatmsg, "field 'clearChatMsgView'", OptionItemView.class);
    target.downloadMobile = Utils.findRequiredViewAsType(source, R.id.mine_data_download_with_mobile, "field 'downloadMobile'", SwitchButton.class);
    target.downloadWife = Utils.findRequiredViewAsType(source, R.id.mine_data_download_with_wife, "field 'downloadWife'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    DataStorageActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearCacheView = null;
    target.clearChatMsgView = null;
    target.downloadMobile = null;
    target.downloadWife = null;
  }
}
