/*
 * Looks up the five required child views of a PhoneViewHolder's item view and stores them in its
 * fields. Unbind nulls them and the target once, and throws if it is called again.
 */
package com.im.bm.ui.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;
import com.im.bm.ui.view.HeadImageView;

public class PhoneViewHolder_ViewBinding implements Unbinder {
  private PhoneViewHolder target;

  public PhoneViewHolder_ViewBinding(PhoneViewHolder target, View source) {
    this.target = target;

    target.itemIV = Utils.findRequiredViewAsType(source, R.id.item_iv, "field 'itemIV'", HeadImageView.class);
    target.itemTV = Utils.findRequiredViewAsType(source, R.id.item_tv, "field 'itemTV'", TextView.class);
    // itemCl is fetched as a plain View, so no cast is checked for it, unlike the four typed
    // lookups around it.
    target.itemCl = Utils.findRequiredView(source, R.id.item_cl, "field 'itemCl'");
    target.itemBtn = Utils.findRequiredViewAsType(source, R.id.item_btn, "field 'itemBtn'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIV = null;
    target.itemTV = null;
    target.itemCl = null;
    target.itemBtn = null;
    target.phone = null;
  }
}
