/*
 * Shared chat helpers. On first use the class loads the emoticon names from a string array and
 * maps each one to an asset path. From these it builds the emoticon keyboard page set, whose page
 * adapters are created by reflection. It also colours the prefixes of conversation previews and
 * the @mentions in message text. It keeps process-wide static state: the pending call peer used by
 * startWebRtc, and the id of the chat that is currently open. The static initializer needs
 * App.getContext() to be ready before the class is first touched.
 */
package com.im.bm.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.helper.MessageHelper;
import com.im.bm.ui.chat.filter.XhsFilter;
import com.im.bm.webrtc.WebRtcCallActivity;
import com.im.bm.webrtc.ringrtc.RemotePeer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.utils.imageloader.ImageLoader;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsEditText;

public class ChatUtils {
    /**
     * This type value is passed to the click listener for every emoticon built through
     * getCommonAdapter.
     */
    public static int EMOTICON_CLICK_TEXT = 1;
    /**
     * Maps each emoticon key to "emoticon/<key>.png". The name list beside it keeps the resource
     * array order, which the HashMap does not.
     */
    public final static HashMap<String, String> sXhsEmoticonHashMap = new HashMap<>();
    public final static List<String> sXhsEmoticonName = new ArrayList<>();
    /**
     * Set by setRemotePeer and read by startWebRtc; null means no call is waiting to be opened.
     */
    public static RemotePeer sRemotePeer;

    static {
        // This runs once, when the class is first used, so later changes to the array resource are
        // not picked up.
        String[] xhsEmoticons = App.getContext().getResources().getStringArray(R.array.emoticon);
        for(String key:xhsEmoticons){
            sXhsEmoticonName.add(key);
            sXhsEmoticonHashMap.put(key, "emoticon/"+key+".png");
        }
    }

    public static boolean hasRemotePeer() {
        return sRemotePeer != null;
    }

    public static void setRemotePeer(RemotePeer remotePeer) {
        sRemotePeer = remotePeer;
    }

    public static void initEmoticonsEditText(EmoticonsEditText etContent){
        etContent.addEmoticonFilter(new XhsFilter());
    }

    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener) {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        ChatUtils.addXhsPageSetEntity(pageSetAdapter, context, emoticonClickListener);
        return pageSetAdapter;
    }

    public static void startWebRtc(Context context) {
        if (hasRemotePeer()) {
            Intent activityIntent = new Intent(context, WebRtcCallActivity.class);
            // A peer type of 2 opens the call screen with video enabled; any other type opens it
            // without video. If there is no peer, the method does nothing.
            activityIntent.putExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO, sRemotePeer.getType() == 2);
            activityIntent.putExtra("extra_receiver", sRemotePeer.getReceiver());
            context.startActivity(activityIntent);
        }
    }

    public static void addXhsPageSetEntity(PageSetAdapter pageSetAdapter, Context context, EmoticonClickListener emoticonClickListener) {
        // The page grid is 3 by 7. The page view later uses getRow as its column count, so each
        // page has 7 columns. The tab icon uses the "[doge]" entry; if that key is missing from
        // the array, get returns null.
        EmoticonPageSetEntity xhsPageSetEntity = new EmoticonPageSetEntity.Builder<>()
                .setLine(3)
                .setRow(7)
                .setEmoticonList(ParseXhsData(sXhsEmoticonName, sXhsEmoticonHashMap, ImageBase.Scheme.ASSETS))
                .setIPageViewInstantiateItem(getDefaultEmoticonPageViewInstantiateItem(getCommonEmoticonDisplayListener(emoticonClickListener, EMOTICON_CLICK_TEXT)))
                // 设置删除键的显示策略（每一页都显示,每一页排列都显示,最后页的排列最后显示,最后页的排列都显示）
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(ImageBase.Scheme.ASSETS.toUri(sXhsEmoticonHashMap.get("[doge]")))
                .build();
        pageSetAdapter.add(xhsPageSetEntity);
    }

    /**
     * With the DRAWABLE scheme the extension is stripped, so "emoticon/smile.png" becomes
     * "emoticon/smile" before toUri. Other schemes use the path as stored. Any exception makes the
     * whole result null, not a partial list.
     */
    public static ArrayList<EmoticonEntity> ParseXhsData(List<String> sXhsEmoticonName,HashMap<String, String> sXhsEmoticonHashMap,ImageBase.Scheme scheme) {
        try {
            ArrayList<EmoticonEntity> emojis = new ArrayList<>();
            EmoticonEntity bean;
            String value;
            for (String key : sXhsEmoticonName) {
                value = sXhsEmoticonHashMap.get(key);
                String fileName;
                String uri;
                if (scheme == ImageBase.Scheme.DRAWABLE) {
                    if (value.contains(".")) {
                        fileName = value.substring(0, value.lastIndexOf("."));
                        uri = scheme.toUri(fileName);
                    }else {
                        uri = scheme.toUri(value);
                    }
                }else{
                    uri = scheme.toUri(value);
                }
                bean = new EmoticonEntity(uri, key);
                emojis.add(bean);
            }
            return emojis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static PageViewInstantiateListener<EmoticonPageEntity> getDefaultEmoticonPageViewInstantiateItem(EmoticonDisplayListener<Object> emoticonDisplayListener){
        // The adapter gets a null click listener because clicks are wired by the display listener
        // in onBindView.
        return getEmoticonPageViewInstantiateItem(sj.keyboard.adpater.EmoticonsAdapter.class, null, emoticonDisplayListener);
    }

    public static PageViewInstantiateListener<EmoticonPageEntity> getEmoticonPageViewInstantiateItem(final Class clazz, EmoticonClickListener onEmoticonClickListener){
        return getEmoticonPageViewInstantiateItem( clazz, onEmoticonClickListener,null);
    }

    public static PageViewInstantiateListener<EmoticonPageEntity> getEmoticonPageViewInstantiateItem(final Class clazz,final  EmoticonClickListener onEmoticonClickListener,EmoticonDisplayListener<Object> emoticonDisplayListener){
        return new PageViewInstantiateListener<EmoticonPageEntity>() {
            @Override
            public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                // The page view is built only once per page entity and cached on it, so a later
                // call for the same position returns the same view.
                if (pageEntity.getRootView() == null) {
                    EmoticonPageView pageView = new EmoticonPageView(container.getContext());
                    pageView.setNumColumns(pageEntity.getRow());
                    pageEntity.setRootView(pageView);
                    try {
                        // The adapter class is built by reflection through its first public
                        // constructor, called with (Context, page entity, click listener). If this
                        // fails, the page is shown with no adapter.
                        EmoticonsAdapter adapter = (EmoticonsAdapter) newInstance(clazz,container.getContext(), pageEntity, onEmoticonClickListener);
                        if(emoticonDisplayListener!=null){
                           adapter.setOnDisPlayListener(emoticonDisplayListener);
                        }
                        pageView.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return pageEntity.getRootView();
            }
        };
    }

    public static Object newInstance(Class clazz,Object... initargs) throws Exception{
        return newInstance(clazz, 0, initargs);
    }

    /**
     * Class.getConstructors returns constructors in no specified order, so an index is only well
     * defined when clazz has a single public constructor.
     */
    public static Object newInstance(Class clazz,int index,Object... initargs) throws Exception{
        Constructor cons[]=clazz.getConstructors();
        return cons[index].newInstance(initargs);
    }

    public static EmoticonDisplayListener<Object> getCommonEmoticonDisplayListener(EmoticonClickListener onEmoticonClickListener, final int type){
        return new EmoticonDisplayListener<Object>() {
            @Override
            public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, Object object, final boolean isDelBtn) {
                final EmoticonEntity emoticonEntity = (EmoticonEntity) object;
                // An empty grid cell that is not the delete key gets no background, image or click
                // handler.
                if(emoticonEntity==null&&!isDelBtn){
                    return;
                }
                viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);

                if(isDelBtn){
                    viewHolder.iv_emoticon.setImageResource(R.drawable.icon_del);
                }else{
                    try {
                        ImageLoader.getInstance(viewHolder.iv_emoticon.getContext()).displayImage(emoticonEntity.getIconUri(), viewHolder.iv_emoticon);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onEmoticonClickListener!=null){
                            // The click reports the entity, which may be null for the delete key,
                            // along with the fixed type and whether the delete key was pressed.
                            onEmoticonClickListener.onEmoticonClick(emoticonEntity, type, isDelBtn);
                        }
                    }
                });
            }
        };
    }

    /**
     * 表情和@高亮
     */
    public static void spannableEmoticonFilter(TextView tv_content, String content, int color){
        // A null content leaves the view's current text untouched. Emoticon codes are replaced by
        // images sized to the view's font height before mentions are coloured.
        if(content!=null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            Spannable spannable = XhsFilter.spannableFilter(tv_content.getContext(), spannableStringBuilder, content, EmoticonsKeyboardUtils.getFontHeight(tv_content), null);
            tv_content.setText(spannableAitFilter(spannable, content, color));
        }
    }

    /**
     * 会话
     */
    public static void spannableEmoticonFilterForConversation(TextView tv_content,ChatInfo data, int color){
        // The prefix follows a fixed order: a draft first, then an @mention of the current user,
        // then a muted chat with more than one unread message. For example, 3 unread messages in a
        // muted chat give "[3条]" plus the last message as plain text, with no colour or emoticon
        // images.
        StringBuffer stringBuffer=new StringBuffer();
        String head="";
        if (!TextUtils.isEmpty(data.getDraft())) {
            head="[草稿]";
            // The draft is written into the ChatInfo itself, so the draft replaces that object's
            // stored last message.
            data.setLastMessage(data.getDraft());
        }else if(MessageHelper.getInstance().hasAitMe(data.getConversionId())){
            head="[有人@我]";
        }else if(data.isNoDisturb() && data.getUnreadCount()>1){
            head="["+data.getUnreadCount()+"条]";
            stringBuffer.append(head);
            stringBuffer.append(data.getLastMessage() == null ? "" : data.getLastMessage());
            tv_content.setText(stringBuffer.toString());
            return;
        }
        if(TextUtils.isEmpty(data.getLastMessage())){
            tv_content.setText("");
            return;
        }
        stringBuffer.append(head);
        stringBuffer.append(data.getLastMessage());
        ForegroundColorSpan redspan=new ForegroundColorSpan(0xFFFF0000);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuffer.toString());
        // Only the prefix is red. When head is empty this span has zero length and colours
        // nothing.
        spannableStringBuilder.setSpan(redspan, 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        Spannable spannable = XhsFilter.spannableFilter(tv_content.getContext(), spannableStringBuilder, stringBuffer.toString(), EmoticonsKeyboardUtils.getFontHeight(tv_content), null);
        tv_content.setText(spannableAitFilter(spannable, stringBuffer.toString(), color));
    }

    private static Spannable spannableAitFilter(Spannable spannable, String content, int color){
        if(content!=null) {
            int start,end,startIndex=-1;
            ForegroundColorSpan foregroundColorSpan;

            // A mention is @ followed by CJK, word or hyphen characters and ended by U+2005. The
            // span offsets come from content, so content must be the same text the spannable
            // holds, as both callers ensure.
            Pattern pattern = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+\u2005");
            Matcher matcher = pattern.matcher(content);
            String group;
            while(matcher.find()){
                group = matcher.group();
                if(startIndex!=-1){
                    start = content.indexOf(group,startIndex);
                }else {
                    start = content.indexOf(group);
                }
                end = start+group.length();
                foregroundColorSpan = new ForegroundColorSpan(color);
                spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = end;
            }
        }
        return spannable;
    }

    public static long getShowUnreadCount(long unreadCount) {
        // Returns the count unchanged, with no capping.
        return unreadCount;
    }

    /**
     * Set by setCurrentChatingId; it stays null until a chat id is stored.
     */
    public static String currentChatingId;
    public static String getCurrentChatingId(){
        return currentChatingId;
    }

    public static void setCurrentChatingId(String chatingId){
        currentChatingId = chatingId;
    }

}
