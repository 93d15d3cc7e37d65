/*
 * Binds the language screen's radio group and its four buttons to the fields of a
 * LanguageSelectActivity, and clears them again. Each view must exist under its id with the
 * expected type, or the constructor throws. unbind() works only once, since a second call finds
 * the target already cleared.
 */
package com.im.bm.ui.mine;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;

public class LanguageSelectActivity_ViewBinding implements Unbinder {
  private LanguageSelectActivity target;

  public LanguageSelectActivity_ViewBinding(LanguageSelectActivity target) {
    // Searches the whole window decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public LanguageSelectActivity_ViewBinding(LanguageSelectActivity target, View source) {
    this.target = target;

    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioGroup.class);
    target.system = Utils.findRequiredViewAsType(source, R.id.mine_language_with_system, "field 'system'", RadioButton.class);
    target.china = Utils.findRequiredViewAsType(source, R.id.mine_language_china, "field 'china'", RadioButton.class);
    target.china1 = Utils.findRequiredViewAsType(source, R.id.mine_language_china1, "field 'china1'", RadioButton.class);
    target.english = Utils.findRequiredViewAsType(source, R.id.mine_language_english, "field 'english'", RadioButton.class);
  }

  @Override
  public void unbind() {
    LanguageSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind() call hit the guard above.
    this.target = null;

    target.radio = null;
    target.system = null;
    target.china = null;
    target.china1 = null;
    target.english = null;
  }
}
