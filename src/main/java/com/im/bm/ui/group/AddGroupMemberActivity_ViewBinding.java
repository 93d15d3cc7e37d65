/*
 * Fills AddGroupMemberActivity's four view fields with views found by id, and clears them on
 * unbind, in the form ButterKnife.bind uses.
 */
package com.im.bm.ui.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.component.easyrecycleview.EasyRecyclerView;
import com.im.bm.R;
import com.im.bm.ui.view.DropView;
import com.im.bm.ui.view.IndexView;

public class AddGroupMemberActivity_ViewBinding implements Unbinder {
    private AddGroupMemberActivity target;

    public AddGroupMemberActivity_ViewBinding(AddGroupMemberActivity target) {
        // With no explicit root, views are looked up in the window's decor view, so the content
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AddGroupMemberActivity_ViewBinding(AddGroupMemberActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, and the message
        // names the field.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", EasyRecyclerView.class);
        target.indexList = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'indexList'", IndexView.class);
        target.dropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'dropView'", DropView.class);
        target.selectRecycler = Utils.findRequiredViewAsType(source, R.id.select_recycler, "field 'selectRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AddGroupMemberActivity target = this.target;
        // unbind works once per binder; a second call throws because target was nulled the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.indexList = null;
        target.dropView = null;
        target.selectRecycler = null;
    }
}
