/*
 * Chooses which BaseMsgViewHolder subclass displays a chat message. The types undecrypt, text,
 * reply, avchat and tip map straight to their holders. Any other type is looked up by the runtime
 * class of its attachment in a static map, walking up superclasses and interfaces until a
 * registered class is found, with UnknownMsgViewHolder as the fallback. The static block registers
 * the built-in attachment classes, register and registerTipMsgViewHolder can add or replace
 * entries, and getAllViewHolders lists every class that lookup can return.
 */
package com.im.bm.ui.chat.viewholder;

import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.MsgAttachment;
import com.im.bm.ui.chat.attachment.NotificationAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MsgType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工厂，获取已注册type的holder.
 */
public class MsgViewHolderFactory {

    /**
     * Keyed by exact attachment class; registering the same class again replaces its earlier
     * holder.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseMsgViewHolder>> viewHolders = new HashMap<>();

    /**
     * Nothing in the static block sets this, so tip messages get UnknownMsgViewHolder until
     * registerTipMsgViewHolder is called.
     */
    private static Class<? extends BaseMsgViewHolder> tipMsgViewHolder;

    static {
        register(FileAttachment.class, FileMsgViewHolder.class);
        register(ImageAttachment.class, ImageMsgViewHolder.class);
        register(AudioAttachment.class, AudioMsgViewHolder.class);
        register(VideoAttachment.class, VideoMsgViewHolder.class);
        register(CardAttachment.class, CardMsgViewHolder.class);


        // This entry is reached only when the message type is not tip, since tip messages return
        // before the map is consulted.
        register(NotificationAttachment.class, TipsMsgViewHolder.class);
    }

    /**
     * 注册chat item viewholder
     * @param attach 消息附带的attachment
     * @param viewHolder 消息要显示的 viewholder
     */
    public static void register(Class<? extends MsgAttachment> attach,
                                Class<? extends BaseMsgViewHolder> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /**
     * 注册提示消息 viewholder
     * @param viewHolder 提示消息的viewholder
     */
    public static void registerTipMsgViewHolder(Class<? extends BaseMsgViewHolder> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }


    public static Class<? extends BaseMsgViewHolder> getViewHolderByType(IMMessage message) {
        // The type checks come first, so these five types never consult the map, even when they
        // carry an attachment.
        if( message.getMsgType() == MsgType.undecrypt) {
            return UnDecyptMsgViewHolder.class;
        }else if( message.getMsgType() == MsgType.text) {
            return TextMsgViewHolder.class;
        }else if (message.getMsgType() == MsgType.reply) {
            return ReplyMsgViewHolder.class;
        }else if (message.getMsgType() == MsgType.avchat) {
            return AVchatMsgViewHolder.class;
        }else if (message.getMsgType() == MsgType.tip) {
            return (tipMsgViewHolder == null) ? UnknownMsgViewHolder.class : tipMsgViewHolder;
        }else {
            Class<? extends MsgAttachment> attach = null;
            Class<? extends BaseMsgViewHolder> viewHolder = null;
            // A message without an attachment falls through to UnknownMsgViewHolder.
            if (message.getMsgAttachment() != null) {
                attach = message.getMsgAttachment().getClass();
                // 沿父类逐级查找viewholder，支持子类消息继承
                while (viewHolder == null && attach != null) {
                    viewHolder = viewHolders.get(attach);
                    if (viewHolder == null) {
                        attach = getSuperClass(attach);
                    }
                }
            }
            return (viewHolder == null) ? UnknownMsgViewHolder.class : viewHolder;
        }
    }

    /**
     * 获取某一MsgAttachment的直接父类或接口
     */
    private static Class<? extends MsgAttachment> getSuperClass(Class<? extends MsgAttachment> derived) {
        // The superclass is preferred when it is a MsgAttachment; only if it is not are the
        // directly declared interfaces checked, in getInterfaces order, and the first match is
        // returned.
        Class<?> sup = derived.getSuperclass();
        if (sup != null && MsgAttachment.class.isAssignableFrom(sup)) {
            return (Class<? extends MsgAttachment>)sup;

        }
        Class<?>[] interfaces = derived.getInterfaces();
        for (Class<?> itf : interfaces) {
            if (MsgAttachment.class.isAssignableFrom(itf)) {
                return (Class<? extends MsgAttachment>)itf;

            }
        }
        // Null ends the walk in getViewHolderByType, which then falls back to
        // UnknownMsgViewHolder.
        return null ;
    }

    public static List<Class<? extends BaseMsgViewHolder>> getAllViewHolders() {
        List<Class<? extends BaseMsgViewHolder>> holders = new ArrayList<>();
        // Map values come in HashMap order and repeat when one holder is registered for several
        // attachment classes.
        holders.addAll(viewHolders.values());
        if (tipMsgViewHolder != null) {
            holders.add(tipMsgViewHolder);
        }
        holders.add(UnknownMsgViewHolder.class);
        holders.add(TextMsgViewHolder.class);
        holders.add(ReplyMsgViewHolder.class);
        holders.add(UnDecyptMsgViewHolder.class);
        holders.add(AVchatMsgViewHolder.class);
        return holders;
    }
}
