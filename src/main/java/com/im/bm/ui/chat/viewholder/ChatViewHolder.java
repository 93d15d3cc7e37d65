/*
 * Binds one conversation summary (ChatInfo) into a conversation-list row. It sets the name and
 * avatar by conversation type, the last-message time, an unread badge, a failure icon, the
 * last-message preview, a pinned background and a do-not-disturb icon. ButterKnife fills the view
 * fields in the constructor, and setData rewrites most of them on every bind so recycled rows
 * don't keep old state. Row clicks and long clicks go to the ChatListener set with
 * setChatListener, when one is present.
 */
package com.im.bm.ui.chat.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.util.DateUtil;
import com.im.bm.R;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.ui.chat.listener.ChatListener;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.view.HeadImageView;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.ChatUtils;

public class ChatViewHolder extends BaseViewHolder<ChatInfo> {


    @BindView(R.id.img_user_avatar)
    HeadImageView imgUserAvatar;
    @BindView(R.id.item_user_name)
    TextView itemUserName;
    @BindView(R.id.item_user_message)
    TextView itemUserMessage;
    @BindView(R.id.item_time)
    TextView itemTime;
    @BindView(R.id.tv_unreadCount)
    TextView tvUnreadCount;
    @BindView(R.id.item_status)
    ImageView item_status;
    @BindView(R.id.nodisturb)
    ImageView nodisturb;
    @BindView(R.id.item_root)
    View item_root;

    protected ChatListener chatListener;

    public ChatViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_chat);
        // Must come after super has inflated item_chat, so the @BindView fields can be found in
        // itemView.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 设置聊天事件listener
     */
    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    @Override
    public void setData(final ChatInfo data) {
        super.setData(data);


        // A time of 0 is treated as no time and shows an empty label instead of a converted date.
        if(data.getTime()==0){
            itemTime.setText("");
        }else{
            itemTime.setText(DateUtil.converTime(data.getTime()));
        }

        if(data.getUnreadCount()!=0){
            tvUnreadCount.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvUnreadCount.getLayoutParams();
            // Muted conversations show the badge as a textless 8dp dot. Otherwise it is a 15dp
            // badge with the count, shifted up and outward by 5dp through negative margins. Both
            // branches reset size and margins because a recycled row may still have the other
            // shape.
            if(data.isNoDisturb()){
                lp.width = tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_8);
                lp.height = tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_8);
                lp.setMargins(0, 0, 0, 0);
                lp.setMarginEnd(tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                tvUnreadCount.setLayoutParams(lp);
                tvUnreadCount.setText("");
            }else{
                lp.width = tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_15);
                lp.height = tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_15);
                lp.setMargins(0, -tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_5), 0, 0);
                lp.setMarginEnd(-tvUnreadCount.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                tvUnreadCount.setLayoutParams(lp);
                tvUnreadCount.setText(data.getUnreadCount()+"");
            }

        }else{
            tvUnreadCount.setVisibility(View.GONE);
        }


        // Type 1 loads one avatar keyed by the receiver, type 2 builds one from the conversation
        // id and member list, and type 3 shows the localized system name and falls back to the app
        // logo when the avatar is empty. Any other type leaves the name and avatar untouched.
        if (data.getType() == 1) {
            itemUserName.setText(data.getName());
            imgUserAvatar.loadAvatar(data.getAvatar(), data.getName(), data.getReceiver());
        } else if (data.getType() == 2) {
            itemUserName.setText(data.getName());

            imgUserAvatar.loadTeamBuddyAvatar(data.getAvatar(), data.getConversionId(),
                    data.getGroupUserList());

        } else if (data.getType() == 3) {
            itemUserName.setText(itemUserName.getContext().getString(R.string.chat_system_name));
            if (TextUtils.isEmpty(data.getAvatar())) {
                imgUserAvatar.setImageResource(R.mipmap.logo);
            } else {
                imgUserAvatar.loadAvatar(data.getAvatar(), data.getName(), data.getReceiver());
            }
        }
        // Preview and failure icon are reset first; the icon becomes visible only when a last
        // message exists and its status is fail.
        itemUserMessage.setText("");
        item_status.setVisibility(View.GONE);
        IMMessage message = data.getImMessage();
        if(message!=null){
            // The preview text is computed from the last message and stored on data, which is then
            // handed to the emoticon filter below.
            data.setLastMessage(AppUtil.getLastMessage(message));
            MsgStatus msgStatus = message.getMsgStatus();
            if(msgStatus==MsgStatus.fail){
                item_status.setVisibility(View.VISIBLE);
            }
        }

        ChatUtils.spannableEmoticonFilterForConversation(itemUserMessage,data, getContext().getResources().getColor(R.color.blue));


        if(data.isTop()){
            // Pinned conversations use a different row background; both branches set it, so
            // recycling cannot carry over the pinned look.
            item_root.setBackground(getContext().getDrawable(R.drawable.item_top_onclick));
        }else{
            item_root.setBackground(getContext().getDrawable(R.drawable.item_onclick));
        }

        if(data.isNoDisturb()){
            nodisturb.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so neighbouring views don't shift
            // between muted and unmuted rows.
            nodisturb.setVisibility(View.INVISIBLE);
        }


        // The handlers read chatListener at click time, so a listener set after binding still
        // receives events; without one, a long click returns false and is not consumed.
        item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chatListener!=null){
                    chatListener.onContentClick(item_root,data);
                }
            }
        });


        item_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(chatListener!=null){
                    return chatListener.onContentLongClick(item_root,data);

                }
                return false;
            }
        });

    }
}
