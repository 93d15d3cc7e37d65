/*
 * Fills one avatar cell of the horizontal selection strip for each picked contact.
 */
package com.im.bm.ui.group;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.im.bm.R;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;

public class CreateGroupAvaterAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {
    public CreateGroupAvaterAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Each cell's HeadImageView gets the avatar URL, a display name built from remark, first name
     * and last name, and the identifier.
     */
    @Override
    protected void convert(BaseViewHolder helper, ContactEntity item) {
        ((HeadImageView)helper.getView(R.id.img_user_avatar))
                .loadAvatar(item.getAvatar(), AppUtil.getNickName(item.getRemark(), item.getFirstName(), item.getLastName()), item.getIdentifier());
    }
}
