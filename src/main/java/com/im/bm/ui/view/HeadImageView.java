/*
 * Loads avatar images into this circular image view. Single-user loads go through Glide with
 * center-crop, a fixed square size and a placeholder: a drawable resource when a URL exists, or a
 * drawable generated from the name and id when the URL is empty. Group avatars are composed from
 * up to four member images through CombineBitmap, unless a ready group image URL is given. Every
 * request is bound to the application context and targets this view. The MakeRandomAvatarUtils
 * singleton is shared state, and its text size is reset by each path that uses it.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.util.log.LogUtil;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.utils.AppUtil;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.utils.MakeRandomAvatarUtils;

import java.util.List;

public class HeadImageView extends CircleImageView {

    private static final int DEFAULT_AVATAR_RES_ID = R.drawable.ic_default_header;
    /**
     * Square edge in pixels (60 dp converted) passed as the Glide override size by every load in
     * this class.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = Utils.dip2px(60);
    public static final int DEFAULT_AVATAR_NOTIFICATION_ICON_SIZE = Utils.dip2px(48);


    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the fixed default drawable as placeholder, even for an empty url, unlike the
     * three-argument overload.
     */
    public void loadAvatar(String url) {
        changeUrlBeforeLoad(url, DEFAULT_AVATAR_RES_ID, DEFAULT_AVATAR_THUMB_SIZE);
    }

    /**
     * Chooses whose avatar to draw. Incoming messages use the message's avatar, name and receiver
     * id. Outgoing ones use the cached current user's avatar, last name and identifier, so
     * BmUserCache must already hold a user.
     */
    public void loadBuddyAvatar(IMMessage messageInfo) {
        String avatar = messageInfo.getAvatar();
        String name = messageInfo.getName();
        String id = messageInfo.getReceiver();
        if (messageInfo.getMsgDirect() == MsgDirect.Out) {
            avatar = BmUserCache.getInstance().getBMUser().getAvatar();
            name = BmUserCache.getInstance().getBMUser().getLastName();
            id = BmUserCache.getInstance().getBMUser().getIdentifier();
            LogUtil.i("HeadImageView", "out name + " + name);
        }
        LogUtil.i("HeadImageView", "getIdentifier + " + id);
        LogUtil.i("HeadImageView", "name + " + name);
        // An empty avatar gets a placeholder generated from name and id instead of the fixed
        // default drawable.
        if (TextUtils.isEmpty(avatar)) {
            loadDefaltImage(avatar, name, id, DEFAULT_AVATAR_THUMB_SIZE);
        } else {
            loadImage(avatar, DEFAULT_AVATAR_RES_ID, DEFAULT_AVATAR_THUMB_SIZE);
        }
    }

    /**
     * Same empty/non-empty dispatch as loadBuddyAvatar, for callers that already know the url,
     * name and id.
     */
    public void loadAvatar(String url, String name, String id) {
        if (TextUtils.isEmpty(url)) {
            loadDefaltImage(url, name, id, DEFAULT_AVATAR_THUMB_SIZE);
        } else {
            loadImage(url, DEFAULT_AVATAR_RES_ID, DEFAULT_AVATAR_THUMB_SIZE);
        }
    }


    /**
     * A null list returns without touching the view. An empty list yields zero-length arrays,
     * which are still handed to loadTeamAvatar.
     */
    public void loadTeamBuddyAvatar(String url, String autoKey, List<GroupMember> groupMemberRealms) {

        if (groupMemberRealms == null) {
            return;
        }

        // At most four members feed the composed image, whatever the group size.
        int memberSize = Math.min(4, groupMemberRealms.size());

        String[] urls = new String[memberSize];
        String[] names = new String[memberSize];
        String[] identifiers = new String[memberSize];

        for (int i = 0; i < memberSize; i++) {
            GroupMember temp = groupMemberRealms.get(i);
            // With exactly four members, positions 2 and 3 are swapped. Members A, B, C, D give
            // arrays in the order A, B, D, C. With two or three members the order is kept.
            if (memberSize == 4) {
                if (i == 2) {
                    temp = groupMemberRealms.get(3);
                } else if (i == 3) {
                    temp = groupMemberRealms.get(2);
                }
            }
            urls[i] = temp.getAvatar();
            // Display name comes from AppUtil.getNickName, given the remark name, first name and
            // last name in that order.
            names[i] = AppUtil.getNickName(temp.getRemarkName(), temp.getFirstName(), temp.getLastName());
            identifiers[i] = temp.getIdentifier();
            LogUtil.i("HeadImageView", names[i]);
        }

        loadTeamAvatar(autoKey, url, urls, names, identifiers);
    }

    /**
     * A non-empty url takes priority. The three arrays are then ignored and the url loads like a
     * single avatar.
     */
    public void loadTeamAvatar(String autoKey, String url, String urls[], String names[], String[] identifiers) {

        // Sets 19 sp on the shared singleton before composing. loadDefaltImage sets 25 sp on the
        // same instance, so each path must set its own size before use.
        MakeRandomAvatarUtils.getInstance().setTxtSize(Utils.sp2px(getContext(), 19));

        if (TextUtils.isEmpty(url)) {

            // Composed bitmap is cached under autoKey, so callers need a distinct key per group to
            // avoid showing another group's image.
            CombineBitmap.init(getContext())
                    .setLayoutManager(new DingLayoutManager())
                    .setSize(100)
                    .setGap(3)
                    .setIds(identifiers)
                    .setGapColor(Color.parseColor("#E8E8E8"))   //设置间隙颜色
                    .setUrls(urls)
                    .setCacheKey(autoKey)
                    .setImageView(this)
                    .setNames(names)
                    .build();

        } else {
            loadImage(url, DEFAULT_AVATAR_RES_ID, DEFAULT_AVATAR_THUMB_SIZE);
        }
    }


    /**
     * Both branches call loadImage with the same arguments.
     */
    private void changeUrlBeforeLoad(String url, int defaultResId, int thumbSize) {
        if (TextUtils.isEmpty(url)) {
            loadImage(url, defaultResId, thumbSize);
        } else {
            loadImage(url, defaultResId, thumbSize);
        }
    }

    /**
     * Placeholder is a square thumbSize drawable drawn in white 25 sp text from name and id, built
     * on the shared singleton and reconfigured on every call.
     */
    private void loadDefaltImage(String url, String name, String id, int thumbSize) {
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(MakeRandomAvatarUtils.getInstance().setWidth(thumbSize).setHeight(thumbSize).setTxtSize(Utils.sp2px(getContext(), 25)).setTxtColor(Color.parseColor("#ffffff")).setShowNum(1).makeRandomPhotoDrawable(getContext(), name, id))
                .override(thumbSize, thumbSize);
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(this);
    }


    /**
     * Shows defaultResId while loading, then a center-cropped bitmap scaled to thumbSize on both
     * edges.
     */
    private void loadImage(String url, int defaultResId, int thumbSize) {
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(defaultResId)
                .override(thumbSize, thumbSize);
        Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(this);
    }

    /**
     * Clears the shown bitmap by setting null.
     */
    public void resetImageView() {
        setImageBitmap(null);
    }

}
