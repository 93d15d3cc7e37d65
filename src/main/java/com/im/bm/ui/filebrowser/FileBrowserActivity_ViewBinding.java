/*
 * Binds FileBrowserActivity's reader container and info text from a root view. The one-argument
 * constructor uses the window's decor view as that root. Unbind clears both fields and the target,
 * and throws on a second call.
 */
package com.im.bm.ui.filebrowser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.im.bm.R;

public class FileBrowserActivity_ViewBinding implements Unbinder {
    private FileBrowserActivity target;

    public FileBrowserActivity_ViewBinding(FileBrowserActivity target) {
        // Using the decor view lets the lookups reach any view in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public FileBrowserActivity_ViewBinding(FileBrowserActivity target, View source) {
        this.target = target;

        target.tbsParent = Utils.findRequiredViewAsType(source, R.id.tbsParent, "field 'tbsParent'", LinearLayout.class);
        target.tvInformation = Utils.findRequiredViewAsType(source, R.id.tv_information, "field 'tvInformation'", TextView.class);
    }

    @Override
    public void unbind() {
        FileBrowserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbsParent = null;
        target.tvInformation = null;
    }
}
