/*
 * Binds one chat message to the shared item_message row and leaves the message-type-specific body
 * to subclasses. setData stores the message, then runs inflate to look up the common views and put
 * the subclass's content layout into contentContainer. It then runs refresh to lay out the avatar,
 * nickname, date header, spinner or retry button, bubble side and read status, and finally calls
 * the subclass bind hooks. Clicks, long clicks, avatar taps and retries go to the MessageListener
 * set by setMessageListener; each forward is skipped while no listener is set. Incoming messages
 * (MsgDirect.In) are laid out on the left and all others on the right.
 */
package com.im.bm.ui.chat.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.util.DateUtil;
import com.im.bm.R;
import com.im.bm.ui.chat.listener.MessageListener;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.view.HeadImageView;

import java.util.List;

/**
 * 聊天消息列表项的ViewHolder基类
 */
public abstract class BaseMsgViewHolder extends BaseViewHolder<IMMessage> {

    /**
     * Reassigned from getContext() on every setData, so it is only set after the first bind.
     */
    protected Context context;

    // data
    protected IMMessage message;

    // view
    public HeadImageView avatarLeft;
    /**
     * Avatar for outgoing rows; setHeadImageView hides whichever of avatarLeft and avatarRight
     * belongs to the other side, so at most one is visible.
     */
    private HeadImageView avatarRight;
    protected TextView timeTextView;
    protected TextView nameTextView;
    protected TextView readReceiptTextView;
    protected TextView ackMsgTextView;
    protected FrameLayout contentContainer;
    /**
     * Retry button, visible only for status fail; clicking it sets the message back to sending and
     * asks the listener to resend.
     */
    protected View alertButton;
    /**
     * Spinner, visible only while the status is sending.
     */
    protected ProgressBar progressBar;
    protected MessageListener messageListener;
    public ImageView nameIconView; // 姓名后的小图标

    private TextView tv_unreadCount;//未读数量
    /**
     * Hour-and-minute label written by setReadStatus; if this or ivStatus is null, setReadStatus
     * skips all its read-status work.
     */
    public TextView tvTime;//发送时间
    /**
     * Tick icon for one-to-one outgoing messages: the sent image for success or unread, the read
     * image for read, and hidden otherwise.
     */
    public ImageView ivStatus;//发送状态
    protected LinearLayout nameContainer;

    // holder
    public BaseMsgViewHolder(ViewGroup parent) {
        // Every subtype shares item_message; the type-specific body is added later from
        // getContentResId.
        super(parent, R.layout.item_message);
    }

    // 内容区域
    protected abstract int getContentResId();

    /**
     * Called at the end of each inflate, after the content layout is already in contentContainer,
     * so subclasses look up their own views here.
     */
    protected abstract void inflateContentView();

    /**
     * Final step of refresh, run after the shared views and the payload hook, so it can restyle
     * what they set.
     */
    protected abstract void bindContentView();

    /**
     * -1 means no background, and setContent then leaves the container's background as it is;
     * subclasses return a drawable resource for incoming bubbles.
     */
    protected int leftBackground() {
        return -1;
    }

    protected int rightBackground() {
        return -1;
    }

    /**
     * Middle items are centred and get no avatar; in group chats they also get no read receipt.
     */
    protected boolean isMiddleItem() {return false;}

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isShowBubble() {
        return true;
    }

    /**
     * 是否显示阅读回执
     */
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    /**
     * 是否显示昵称
     */
    protected boolean shouldDisplayNick() {
        return true;
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the view must sit in a FrameLayout; the existing
     * params object is changed in place.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Applies the same pixel width and height to each view; each view must already have layout
     * params.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams maskParams = view.getLayoutParams();
            maskParams.width = width;
            maskParams.height = height;
            view.setLayoutParams(maskParams);
        }
    }

    /**
     * Only MsgDirect.In counts as received; any other direction is laid out as sent.
     */
    protected boolean isReceivedMessage() {
        return message.getMsgDirect() == MsgDirect.In;
    }

    @Override
    public void setData(IMMessage data,List<Object> payloads) {
        this.context = getContext();
        this.message = data;
        inflate();
        refresh(payloads);

        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the row to the sending state and redraws the spinner before the
                // listener is asked to resend.
                message.setMsgStatus(MsgStatus.sending);
                message.setAttachStatus(AttachStatus.transferring);
                setStatus();
                if (messageListener!=null){
                    messageListener.onRetry(message);
                }
            }
        });

        //点击头像事件
        avatarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageListener != null) {
                    messageListener.onHeadClick(message);
                }
            }
        });

        //长按事件
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return messageListener != null && messageListener.onContentLongClick(contentContainer,message);
            }
        });

        //点击事件
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageListener != null) {
                    messageListener.onContentClick(v,message);
                }

            }
        });
    }

    /**
     * Runs on every bind, so the view lookups are repeated each time, and it ends by calling the
     * subclass's inflateContentView.
     */
    protected final void inflate() {
        timeTextView = (TextView) $(R.id.message_item_time);
        avatarLeft = (HeadImageView) $(R.id.message_item_portrait_left);
        avatarRight = (HeadImageView) $(R.id.message_item_portrait_right);
        alertButton = $(R.id.message_item_alert);
        progressBar = (ProgressBar) $(R.id.message_item_progress);
        nameTextView = (TextView) $(R.id.message_item_nickname);
        contentContainer = (FrameLayout) $(R.id.message_item_content);
        nameIconView = (ImageView) $(R.id.message_item_name_icon);
        nameContainer = (LinearLayout) $(R.id.message_item_name_layout);
        readReceiptTextView = (TextView) $(R.id.textViewAlreadyRead);
        tv_unreadCount = (TextView) $(R.id.tv_unreadCount);
        ackMsgTextView = (TextView) $(R.id.team_ack_msg);
        // 内容布局
        if (contentContainer.getChildCount() == 0) {
            // Only while the container is empty, so a recycled holder keeps its first body and
            // rebinds never stack a second copy.
            View.inflate(getContext(), getContentResId(), contentContainer);
        }
        //发送时间
        tvTime = (TextView) $(R.id.tv_sendTime);
        ivStatus = (ImageView) $(R.id.iv_read_status);
        // 内容容器
        inflateContentView();
    }

    /**
     * A non-empty payloads list is a partial update: the avatar is left alone and everything else
     * is redrawn, while null or empty means a full bind. bindContentView(payloads) runs before
     * setReadStatus and bindContentView() runs last.
     */
    protected final void refresh(List<Object> payloads) {
        if (payloads==null||payloads.size()==0){
            setHeadImageView();
        }
        setNameTextView();
        setTimeTextView();
        setStatus();
        setContent();
        setAckMsg();
        bindContentView(payloads);
        setReadStatus();
        bindContentView();
    }

    /**
     * Optional hook for partial updates that does nothing by default; payloads is null when called
     * from refreshCurrentItem.
     */
    public void bindContentView(List<Object> payloads){

    }
    /**
     * 自己刷新自己的item
     */
    public void refreshCurrentItem() {
        // Skipped before the first setData because message is still null; refresh(null) is a full
        // redraw, avatar included.
        if (message != null) {
            refresh(null);
        }
    }

    /**
     * 时间显示
     */
    private void setTimeTextView() {
        // Whether the date header shows is decided by a TimeDisplayHelper obtained with the owning
        // adapter; when shown, it holds the day of message.getTime().
        if (TimeDisplayHelper.getInstance((RecyclerArrayAdapter)getOwnerAdapter()).needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
           String day = DateUtil.getDayByTimestamp(message.getTime());
            timeTextView.setText(day);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 状态显示
     */
    private void setStatus() {
        // Only fail shows the retry button and only sending shows the spinner; every other status,
        // unmatched ones included, hides both.
        MsgStatus status = message.getMsgStatus();
        switch (status) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.VISIBLE);
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertButton.setVisibility(View.GONE);
                break;
            case success:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                break;
            case read:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                break;
            case unread:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Group chats show the tick-less receipt, visible only for outgoing non-middle items;
     * one-to-one chats hide the receipt, show the time, and add a tick for outgoing messages.
     */
    private void setReadStatus(){
        //显示消息发送状态（成功,失败，已发送，已读）和消息阅读状态（多人类型）
        readReceiptTextView.setText("");
        if (ivStatus == null || tvTime == null) {
            return;
        }
        if(message.getConversationType() == ConversationType.GROUP){//多人
            if (isReceivedMessage() || isMiddleItem()) {
                readReceiptTextView.setVisibility(View.GONE);
            }else{
                readReceiptTextView.setVisibility(View.VISIBLE);
            }
            ivStatus.setVisibility(View.GONE);
            if(message.getUnReadCount()==0){
                readReceiptTextView.setText("全部已读");
            }else{
                // An unread count of 3 gives "3人未读".
                readReceiptTextView.setText(message.getUnReadCount() + "人未读");
            }
        } else{
            readReceiptTextView.setVisibility(View.GONE);
            if (isReceivedMessage()) {
                ivStatus.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.VISIBLE);
            }
            MsgStatus status = message.getMsgStatus();
            switch (status) {
                case success:
                case unread:
                    ivStatus.setImageResource(R.drawable.ic_status_sended);
                    break;
                case read:
                    ivStatus.setImageResource(R.drawable.ic_status_readed);
                    break;
                default:
                    // Sending or failed messages get no tick, because setStatus already shows the
                    // spinner or retry button for them.
                    ivStatus.setVisibility(View.GONE);
                    break;
            }
        }

        //设置READ 布局在聊天界面的位置
        ViewGroup.LayoutParams layoutParams = readReceiptTextView.getLayoutParams();
        // The cast requires the receipt view to sit in a RelativeLayout. Both alignment rules are
        // removed first because a recycled row may still carry the rule from the other side.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
        lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (isReceivedMessage()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        //如果后台返回了销毁时间，则显示销毁
        if(message.getBurnAfterRead()>0&&message.getCountdown()>0){
            readReceiptTextView.setVisibility(View.VISIBLE);
            readReceiptTextView.setText(message.getCountdown()+"″");
        }

        tvTime.setText(DateUtil.getHourMin(message.getTime()));
    }

    /**
     * 显示头像
     */
    private void setHeadImageView() {
        // Incoming rows use the left avatar and outgoing rows the right, and the opposite one is
        // always hidden; this runs only on full binds.
        HeadImageView show, hide;
        if (isReceivedMessage()) {
            show = avatarLeft;
        } else {
            show = avatarRight;
        }
        if (isReceivedMessage()) {
            hide = avatarRight;
        } else {
            hide = avatarLeft;
        }

        hide.setVisibility(View.GONE);
        // When a subclass turns avatars off, both sides stay hidden.
        if (!isShowHeadImage()) {
            show.setVisibility(View.GONE);
            return;
        }
        // 如果是中间水平显示类型
        if (isMiddleItem()) {
            // 此类型不需要显示已读标记和头像
            readReceiptTextView.setVisibility(View.GONE);
            show.setVisibility(View.GONE);
        } else {
            show.setVisibility(View.VISIBLE);
            show.loadBuddyAvatar(message);
        }
    }

    /**
     * 显示昵称
     */
    private void setNameTextView() {
        // Hidden for every outgoing message, and for incoming non-group messages while
        // shouldDisplayNick is true. So an incoming group message shows the sender name, and a
        // subclass returning false shows it in one-to-one chats as well.
        if (shouldDisplayNick() && message.getConversationType() != ConversationType.GROUP
                || message.getMsgDirect() == MsgDirect.Out) {
            nameTextView.setVisibility(View.GONE);
            return;
        }
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(getNameText());
    }

    /**
     * Subclasses may override this to change the shown sender name; the default is
     * message.getName().
     */
    protected String getNameText() {
        String name = message.getName();
        return name;
    }

    private void setContent() {
        // Only items that are neither bubbled nor middle skip the repositioning and restyling
        // below.
        if (!isShowBubble() && !isMiddleItem()) {
            return;
        }

        LinearLayout bodyContainer = (LinearLayout) $(R.id.message_item_body);
        // The body belongs at child 0 of message_item_body for incoming rows and child 3 for
        // outgoing rows. It is moved only when it is not already there, for example when a
        // recycled row switches direction.
        int viewIndex = isReceivedMessage() ? 0 : 3;
        View view = bodyContainer.getChildAt(viewIndex);
        if (view != contentContainer) {
            bodyContainer.removeView(contentContainer);
            bodyContainer.addView(contentContainer, viewIndex);
        }

        // 如果是中间水平显示类型
        if (isMiddleItem()) {
            // bodyContainer's parent must be a FrameLayout for setGravity's cast.
            setGravity(bodyContainer, Gravity.CENTER);    //水平居中
        } else if (isReceivedMessage()) {
            setGravity(bodyContainer, Gravity.LEFT);    //居左显示
            // A background is set only when the subclass supplies one; otherwise a recycled
            // container keeps whatever background it had.
            if (leftBackground() != -1) {
                contentContainer.setBackgroundResource(leftBackground());
            }
        } else {
            setGravity(bodyContainer, Gravity.RIGHT);   //居右显示
            if (rightBackground() != -1) {
                contentContainer.setBackgroundResource(rightBackground());
            }
        }
    }

    private void setReadReceipt() {
        if (shouldDisplayReceipt()) {
            // 已读回执设置为可见
            readReceiptTextView.setVisibility(View.VISIBLE);
        } else {
            readReceiptTextView.setVisibility(View.GONE);
        }
    }

    private void setAckMsg() {
        return;
    }


}
