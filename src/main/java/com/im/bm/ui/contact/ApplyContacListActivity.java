/*
 * Shows received contact applications in a framework list, one ApplyContactViewholder per row. The
 * activity passes itself as the row listener, so agree and refuse reach the presenter's apply with
 * the matching operate type. On create and again on destroy it starts readAllContactApply and
 * notifies the apply-contact observable with 1.
 */
package com.im.bm.ui.contact;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bm.common.proto.Contact;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.helper.BMUIHelper;

@RequiresPresenter(ApplyContacListActivityPresenter.class)
public class ApplyContacListActivity extends NavigationListActivity<ApplyContacListActivityPresenter, Contact.ContactApplyInfo>

        implements ApplyContactListener {
    @Override
    public BaseViewHolder<Contact.ContactApplyInfo> getViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder type.
        return new ApplyContactViewholder(parent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新朋友");
        setLeftDrawable(R.drawable.ic_back_black);
        // subscribe() starts the cache call and discards its result.
        BmUserCache.getInstance().readAllContactApply().subscribe();
        BMUIHelper.getInstance().getApplyContactObservable().notifyReceivieApplyContactToObserver(1);
    }

    @Override
    public void agree(Contact.ContactApplyInfo rsp) {
        getPresenter().apply(rsp, Contact.ContactApplyOperateType.AGREE);
    }

    @Override
    public void refuse(Contact.ContactApplyInfo rsp) {
        getPresenter().apply(rsp, Contact.ContactApplyOperateType.REFUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BmUserCache.getInstance().readAllContactApply().subscribe();
        BMUIHelper.getInstance().getApplyContactObservable().notifyReceivieApplyContactToObserver(1);
    }

    @Override
    public ListConfig getConfig() {
        // The list starts without a progress view and may be empty.
        return super.getConfig()
                .setStartWithProgress(false)
                .setContainerEmptyAble(true);
    }
}
