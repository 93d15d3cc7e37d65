/*
 * Shows one chat conversation as a list of message rows and sends the messages the user composes
 * or picks. The presenter owns the adapter, the conversation id, the peer identifier and the
 * view-type tables, and the list callbacks map each message to a view-holder class through those
 * tables. Each holder reports taps and long presses back here through MessageListener, and the
 * handlers here open viewers, menus, other screens or downloads. Pickers, camera and card choice
 * return through onActivityResult, and every send there goes to the presenter's sendMsg followed
 * by scrollToTop. The input draft is handed back for the conversation on destroy.
 */
package com.im.bm.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.bm.common.proto.Call;
import com.common.component.easyrecycleview.adapter.BaseViewHolder;
import com.common.component.glide.GlideManager;
import com.common.component.imagewatcher.GlideSimpleTarget;
import com.common.component.imagewatcher.ImageWatcher;
import com.common.component.imagewatcher.ImageWatcherHelper;
import com.common.util.DateUtil;
import com.common.util.log.LogUtil;
import com.zenbetro.filepicker.model.EssFile;
import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.list.ListConfig;
import com.framework.mvp.expansion.list.NavigationListActivity;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.media.MessageAudioControl;
import com.im.bm.model.AttachmentManager;
import com.im.bm.model.ChatModel;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.AitBlock;
import com.im.bm.model.entity.CallEndMessage;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.helper.MessageHelper;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.CardChoiceActivity;
import com.im.bm.ui.camera.CameraActivity;
import com.im.bm.ui.chat.attachment.CardAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.input.InputPanel;
import com.im.bm.ui.chat.listener.MessageListener;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.chat.viewholder.BaseMsgViewHolder;
import com.im.bm.ui.chat.viewholder.MsgViewHolderFactory;
import com.im.bm.ui.chat.viewholder.UnknownMsgViewHolder;
import com.im.bm.ui.contact.ContactInfoActivity;
import com.im.bm.ui.forward.ForwardChoiceActivity;
import com.im.bm.ui.group.GroupDetailActivity;
import com.im.bm.ui.imageedit.IMGEditActivity;
import com.im.bm.ui.qrcode.QRCodeActivity;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.FileBrowserUtils;
import com.im.bm.utils.FileUtils;
import com.im.bm.utils.ImageSelectorHelper;
import com.im.bm.webrtc.WebRtcCallActivity;
import com.im.bm.webrtc.service.WebRtcCallService;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RequiresPresenter(PPMessageActivityPresenter.class)
public class PPMessageActivity extends NavigationListActivity<PPMessageActivityPresenter, IMMessage> implements MessageListener, ImageSelectorHelper.OnPictureSelector, ImageWatcher.Loader {

    /**
     * Log tag used for the camera result traces in onActivityResult.
     */
    private String TAG = "PPMessageActivity";
    @BindView(R.id.sendMsgLayout)
    LinearLayout sendMsgLayout;
    @BindView(R.id.rootView)
    KPSwitchRootLinearLayout rootView;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    /**
     * Created in onCreate against rootView, so it is null until then; key events, pause, reply
     * banners, @ mentions and the saved draft all go through it.
     */
    InputPanel inputPanel;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_lastTime)
    TextView tvLastTime;
    /**
     * Read from the "sysMsg" extra. Only the first startActivity overload writes 1; the others
     * leave the key out, so Bundle.getInt yields 0. A value of 0 enables the title tap, the avatar
     * tap and the reply option.
     */
    private int sysMsg = 0;

    /**
     * Display name from the "name" extra, shown in the title by initTitle.
     */
    String name;
    /**
     * Builds a holder for a view type by looking the class up in the presenter's type table and
     * calling its first declared constructor reflectively with the parent. That constructor is
     * assumed to take just the parent ViewGroup; any reflection failure is printed and falls back
     * to UnknownMsgViewHolder, as does an unknown type. The listener is wired here so every
     * created holder reports clicks to this activity.
     */
    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        Class<? extends BaseMsgViewHolder> holder = getPresenter().getTypeViewHolder().get(viewType);
        if (holder != null) {
            try {
                Constructor<?> c = holder.getDeclaredConstructors()[0];
                c.setAccessible(true);
                BaseMsgViewHolder baseMsgViewHolder = (BaseMsgViewHolder) c.newInstance(parent);
                baseMsgViewHolder.setMessageListener(this);
                return baseMsgViewHolder;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return new UnknownMsgViewHolder(parent);
    }

    /**
     * Inverse of getViewHolder: the factory picks a holder class for the message, and the
     * presenter's holder-to-type map turns that class into the int type that getViewHolder later
     * looks up again.
     */
    @Override
    public int getViewType(int position) {
        IMMessage message = getPresenter().getAdapter().getItem(position);
        Class<? extends BaseMsgViewHolder> holder = MsgViewHolderFactory.getViewHolderByType(message);
        return getPresenter().getHolderViewType().get(holder);
    }


    /**
     * Custom title view inflated into the navigation bar; tvName and tvLastTime are expected to
     * live in this layout.
     */
    @Override
    protected View onAddMiddleView() {
        return LayoutInflater.from(this).inflate(R.layout.nav_chat_title, null);
    }

    /**
     * Wires the input panel, image viewer and title tap. The intent must carry extras, which each
     * startActivity overload here always supplies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        inputPanel = new InputPanel(this, rootView);
        // Releasing a touch on the list hides the emoji panel and keyboard; returning false leaves
        // scrolling and item clicks to the list itself.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    inputPanel.hidePanelAndKeyboard();
                }
                return false;
            }
        });

        getListView().showRecycler();
        name = getIntent().getExtras().getString("name");
        sysMsg = getIntent().getExtras().getInt("sysMsg");
        initTitle(name);
        tvLastTime.setText(DateUtil.converTimeForTitle(AppUtil.getTimeForMM()));
        ImageSelectorHelper.getInstance().setOnPictureSelector(this);
        // Helper for the full-screen image viewer; this activity is its loader, so images come
        // through load().
        imageWatcherHelper = ImageWatcherHelper.with(this, this)
                .setTranslucentStatus(0);
        imageWatcherHelper.setErrorImageRes(R.mipmap.image_err);
        // Long press inside the viewer offers edit or forward for the shown image.
        imageWatcherHelper.setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {
            @Override
            public void onPictureLongPress(ImageView v, Uri uri, int pos) {
                // Null URIs and android.resource URIs are skipped, since onImageClick puts a
                // resource URI in place of images whose file is missing.
                if (uri == null || (uri.getScheme() != null && uri.getScheme().equals("android.resource"))) {
                    return;
                } else {
                    // Scans all image messages for one whose url equals the pressed path; if that
                    // message is burn-after-read (value above 0) the menu is not shown.
                    List<IMMessage> imMessages = getPresenter().getAdapter().getAllData();
                    for (IMMessage imMessage : imMessages) {
                        if (imMessage.getMsgType() == MsgType.image) {
                            if (imMessage.getMsgAttachment() != null && imMessage.getMsgAttachment() instanceof ImageAttachment) {
                                ImageAttachment imageAttachment = (ImageAttachment) imMessage.getMsgAttachment();
                                if (!TextUtils.isEmpty(imageAttachment.getUrl())) {
                                    String url = imageAttachment.getUrl();
                                    if (url.equals(uri.getPath())) {
                                        if (imMessage.getBurnAfterRead() > 0) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                List<String> data = new ArrayList<>();
                data.add(getString(R.string.edit_img));
                data.add(getString(R.string.edit_img_ok));

                // Item positions follow the order of data: 0 opens the editor with a derived save
                // path, 1 forwards a fresh attachment built from the local file.
                DialogManager.showBtmDialog(PPMessageActivity.this, data, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            IMGEditActivity.startIMGEditActivity(PPMessageActivity.this, uri.getPath(), IMGEditActivity.getEditFileSavePath(uri.getPath()));
                        } else if (i == 1) {
                            ImageAttachment imageAttachment = getImageAttachment(uri.getPath());
                            ForwardChoiceActivity.startActivity(PPMessageActivity.this, imageAttachment.toJson(), MsgType.image.getValue());

                        }
                    }
                });
            }
        });

        // Only non-system chats react. An empty presenter identifier is treated as a group chat
        // and opens group details; otherwise the contact page for that identifier opens.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sysMsg == 0) {
                    if (TextUtils.isEmpty(getPresenter().getIdentifier())) {
                        GroupDetailActivity.startGroupDetailActivity(PPMessageActivity.this, getPresenter().getConversionId());
                    } else {
                        ContactInfoActivity.startContactInfoActivity(PPMessageActivity.this, getPresenter().getConversionId(), getPresenter().getIdentifier(), 0);
                    }
                }
            }
        });
    }

    /**
     * Builds an image attachment describing a local file: url is the path itself, plus file name,
     * extension and byte length. File.length() gives 0 for a missing file.
     */
    public ImageAttachment getImageAttachment(String path) {
        ImageAttachment imageAttachment = new ImageAttachment();
        File file = new File(path);
        long size = file.length();

        ImageAttachment location = new ImageAttachment();
        location.setUrl(path);
        location.setName(FileUtils.getFileNameForLocal(path));
        location.setExt(com.zenbetro.filepicker.util.FileUtils.getExtension(path));
        location.setSize(size);
        return location;
    }

    /**
     * Opens a system-message chat: sysMsg is put as 1, which disables title, avatar and reply
     * actions.
     */
    public static void startActivity(Context context, String conversionId, String name, String avatar) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("conversionId", conversionId);
        bundle.putString("avatar", avatar);
        bundle.putInt("sysMsg", 1);
        Intent intent = new Intent(context, PPMessageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens a one-to-one chat keyed by the peer identifier; conversationId may be null, as when
     * opened from a card tap.
     */
    public static void startActivity(Context context, String conversionId, String name, String avatar, String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("identifier", identifier);
        bundle.putString("conversionId", conversionId);
        bundle.putString("avatar", avatar);
        Intent intent = new Intent(context, PPMessageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens a chat for a list of identifiers plus a refuseUserInfo string. The list must really be
     * an ArrayList, or the cast throws ClassCastException.
     */
    public static void startActivity(Context context, String conversionId, String name, List<String> identifiers, String refuseUserInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("conversionId", conversionId);
        bundle.putString("refuseUserInfo", refuseUserInfo);
        bundle.putStringArrayList("identifiers", (ArrayList<String>) identifiers);
        Intent intent = new Intent(context, PPMessageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the previous overload without refuseUserInfo; the same ArrayList cast applies.
     */
    public static void startActivity(Context context, String conversionId, String name, List<String> identifiers) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("conversionId", conversionId);
        bundle.putStringArrayList("identifiers", (ArrayList<String>) identifiers);
        Intent intent = new Intent(context, PPMessageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A null name leaves the title text as it is.
     */
    public void initTitle(String name) {
        if (name != null) {
            tvName.setText(name);
        }
    }

    /**
     * The right nav button clears the whole chat, but only for one-to-one, non-system chats, and
     * only after the user confirms.
     */
    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (!TextUtils.isEmpty(getPresenter().getIdentifier()) && !getPresenter().isSysMsg()) {
            DialogManager.showDialog(this, getResources().getString(R.string.withdraw_dialog_title), getResources().getString(R.string.withdraw_dialog_info), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delAllMsg();
                }
            }, null);
        }
    }

    /**
     * Clears the conversation: recalls all messages remotely, deletes them locally, then empties
     * the list. The progress dialog shown first is dismissed on success, on error and when no id
     * is found.
     */
    private void delAllMsg() {
        getExpansion().showProgressDialog(getString(R.string.withdraw_ing));
        String conversion = getPresenter().getConversionId();
        if (TextUtils.isEmpty(conversion)) {
            //没有会话ID，查询会话ID
            if (!TextUtils.isEmpty(getPresenter().getIdentifier())) {
                // The lookup key is the pair of the current user's identifier and the peer
                // identifier.
                conversion = SessionModel.getInstance(SessionModel.class).getConversationId(BmUserCache.getInstance().getBMUser().getIdentifier(), getPresenter().getIdentifier());
            }
        }

        ChatModel.getInstance(ChatModel.class).allRecall(conversion, null);
        String conversionID = conversion;
        if (!TextUtils.isEmpty(conversionID)) {
            // The local delete runs as an Rx stream; on success the conversation list is told to
            // refresh, then the adapter is emptied and redrawn before the dialog closes.
            MessageModel.getInstance(MessageModel.class).deleteMessagesByConversionId(conversionID).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    BMUIHelper.getInstance().notifyConversationDateUpdate(conversionID);
                    getPresenter().getAdapter().removeAll();
                    getPresenter().getAdapter().notifyDataSetChanged();
                    getExpansion().dismissProgressDialog();
                    Utils.Toast(getString(R.string.withdraw_ok));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    getExpansion().dismissProgressDialog();
                    Utils.Toast(getString(R.string.withdraw_err));
                }
            });
        } else {
            // No conversation id could be found, so nothing is deleted locally and an error toast
            // is shown.
            getExpansion().dismissProgressDialog();
            Utils.Toast(getString(R.string.withdraw_err));
        }
    }

    @Override
    protected void onLeftCLick() {
        onBackPressed();
    }

    /**
     * The message list starts without a spinner and has pull-to-refresh and load-more turned off,
     * in the chat layout.
     */
    @Override
    protected ListConfig getConfig() {
        return super.getConfig().setStartWithProgress(false).setRefreshAble(false).setLoadmoreAble(false).setContainerLayoutRes(R.layout.activity_msg_list);
    }

    /**
     * The input panel sees each key first, so it can consume keys such as back while its panel is
     * open; others fall through to the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (inputPanel.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Forwarded so the keyboard/panel switch library can adjust its height handling for
     * split-screen mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        KPSwitchConflictUtil.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Resends a failed message; the true flag marks the send as a retry in the presenter.
     */
    @Override
    public void onRetry(IMMessage message) {
        getPresenter().sendMsg(message, true);
    }

    /**
     * Avatar taps in non-system chats open the contact page for the message's receiver field. The
     * last argument is 0, or 4 when the chat has no identifier.
     */
    @Override
    public void onHeadClick(IMMessage message) {
        if (sysMsg == 0 && message.getReceiver() != null) {
            int fromType = 0;
            if (TextUtils.isEmpty(getPresenter().getIdentifier())) {
                fromType = 4;
            }
            ContactInfoActivity.startContactInfoActivity(PPMessageActivity.this, getPresenter().getConversionId(), message.getReceiver(), fromType);
        }
    }

    /**
     * The image selector helper sees every result first. After that the branches are tested in
     * order and only the first match runs; result code 1 is checked before the card request code,
     * so a card pick returning 1 would be treated as an @ mention.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageSelectorHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Request 23 returns a list of picked files under "extra_result_selection"; each one
        // becomes its own file message, sent in list order, then the list scrolls once.
        if (requestCode == 23 && data != null) {
            ArrayList<EssFile> essFileList = data.getParcelableArrayListExtra("extra_result_selection");
            if (essFileList != null && essFileList.size() > 0) {
                for (EssFile essFile : essFileList) {
                    IMMessage fileMessage = MessageBuilder.createFileMessage(essFile);
                    getPresenter().sendMsg(fileMessage, false);
                }
                scrollToTop();
            }
        } else if (resultCode == 1) {//@回调
            // An @ mention pick returns a serialized AitBlock that is inserted into the input
            // text.
            AitBlock aitBlock = (AitBlock) data.getSerializableExtra("data");
            inputPanel.setAitContent(aitBlock);
        } else if (requestCode == CardChoiceActivity.EXTRA_CARD_REQUEST_CODE) {
            if (data != null) {
                String content = data.getStringExtra("content");
                String card_content = data.getStringExtra("card_content");
                // The card is sent first and the optional text after it, so the text message lands
                // below the card.
                IMMessage cardMessage = MessageBuilder.createCardMessage(card_content);
                getPresenter().sendMsg(cardMessage, false);
                if (!TextUtils.isEmpty(content)) {
                    IMMessage textMessage = MessageBuilder.createTextMessage(content);
                    getPresenter().sendMsg(textMessage, false);
                }
                scrollToTop();
            }
        } else if (resultCode == 102) {
            LogUtil.i(TAG, "picture");
            // Camera photo result: path plus width and height, which default to 0 when the extras
            // are absent.
            String path = data.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH);
            int w = data.getIntExtra(CameraActivity.EXTRA_WIDTH, 0);
            int h = data.getIntExtra(CameraActivity.EXTRA_HEIGTH, 0);
            IMMessage fileMessage = MessageBuilder.createImageMessage(new File(path), w, h);
            getPresenter().sendMsg(fileMessage, false);
            scrollToTop();
        } else if (resultCode == 101) {
            LogUtil.i(TAG, "video");
            // Camera video result: the image path and the video url extra are both wrapped as
            // files for the video message.
            String path = data.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH);
            int w = data.getIntExtra(CameraActivity.EXTRA_WIDTH, 0);
            int h = data.getIntExtra(CameraActivity.EXTRA_HEIGTH, 0);
            String url = data.getStringExtra(CameraActivity.EXTRA_VIDEO_URL);
            IMMessage fileMessage = MessageBuilder.createVideoMessage(new File(path), new File(url), w, h);
            getPresenter().sendMsg(fileMessage, false);
            scrollToTop();
        } else if (resultCode == 103) {
            // Shown for result 103 ("please check camera permission").
            Utils.Toast("请检查相机权限~");
        }
    }

    /**
     * 获取输入框的at
     */
    public List<AitBlock> getAitBlock() {
        return inputPanel.getAitBlocks();
    }


    /**
     * Callback from the image selector: one image message per picked media, then one scroll. A
     * null list sends nothing.
     */
    @Override
    public void onPictureSelctor(List<LocalMedia> localMedia) {
        if (localMedia != null) {
            for (LocalMedia media : localMedia) {
                IMMessage imMessage = MessageBuilder.createImageMessage(media);
                getPresenter().sendMsg(imMessage, false);
            }
            scrollToTop();
        }
    }


    /**
     * Loader for the image viewer: Glide loads the URI's path and hands the bitmap to the viewer's
     * callback.
     */
    @Override
    public void load(Context context, Uri uri, ImageWatcher.LoadCallback lc) {
        GlideManager.loadImage(this, uri.getPath(), new GlideSimpleTarget(lc));
    }

    /**
     * Opens the viewer over every image in the chat, or starts a download when the tapped image
     * has no local url yet.
     */
    @Override
    public void onImageClick(ImageView imageView, IMMessage message) {
        ImageAttachment posImageAttachment = (ImageAttachment) message.getMsgAttachment();
        if (!TextUtils.isEmpty(posImageAttachment.getUrl())) {
            List<Uri> uriList = new ArrayList<>();
            List<IMMessage> imMessages = getPresenter().getAdapter().getAllData();
            int initPos = 0;
            // Walks all messages in adapter order. Images with a local file add their url URI;
            // missing files add the error placeholder instead, so positions still line up.
            // Example: A exists, B missing, tapped C exists gives [A, placeholder, C] and initPos
            // 2.
            for (IMMessage imMessage : imMessages) {
                if (imMessage.getMsgType() == MsgType.image) {
                    if (imMessage.getMsgAttachment() != null && imMessage.getMsgAttachment() instanceof ImageAttachment) {
                        ImageAttachment imageAttachment = (ImageAttachment) imMessage.getMsgAttachment();
                        if (!TextUtils.isEmpty(imageAttachment.getUrl())) {
                            if (AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(imMessage)) {
                                Uri uri = Uri.parse(imageAttachment.getUrl());
                                uriList.add(uri);
                                // initPos only moves when the tapped message's file exists;
                                // otherwise it stays 0.
                                if (message.getMessageId().equals(imMessage.getMessageId())) {
                                    initPos = uriList.size() - 1;
                                }
                            } else {
                                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.mipmap.image_err);
                                uriList.add(uri);
                            }

                        }
                    }
                }
            }
            // Only the tapped thumbnail is registered, at initPos, so the open animation starts
            // from that view.
            SparseArray<ImageView> imageViewSparseArray = new SparseArray<>();
            imageViewSparseArray.put(initPos, imageView);
            imageWatcherHelper.show(imageView, imageViewSparseArray, uriList);
        } else {
            // With no local url but a remote uri, the image is queued for download instead.
            if (!TextUtils.isEmpty(posImageAttachment.getUri())) {
                //下载图片
                AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
            }
        }
    }

    /**
     * INVISIBLE keeps the input bar's space in the layout while hiding it.
     */
    public void hideInput(boolean isHide){
        if(isHide){
            sendMsgLayout.setVisibility(View.INVISIBLE);
        }else {
            sendMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Image viewer helper created in onCreate; back presses consult it first.
     */
    private ImageWatcherHelper imageWatcherHelper;

    /**
     * Back first closes an open image viewer; only when the helper does not consume it does the
     * activity finish.
     */
    @Override
    public void onBackPressed() {
        if (!imageWatcherHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Scrolls so the last adapter item (index count minus 1) is aligned to the top edge with no
     * offset, which brings the newest sent message into view.
     */
    public void scrollToTop() {
        ((LinearLayoutManager) getListView().getRecyclerView().getLayoutManager())
                .scrollToPositionWithOffset(getPresenter().getAdapter().getCount() - 1, 0);
    }

    /**
     * Leaving the screen stops any playing voice message and lets the input panel pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MessageAudioControl.getInstance(this).stopAudio();
        inputPanel.onPause();
    }


    /**
     * Saves the input draft for this conversation id so it can be shown in the conversation list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BMUIHelper.getInstance().updateConversationForDrafte(getPresenter().getConversionId(), inputPanel.getDraft());
    }

    /**
     * Builds the long-press menu as a comma-joined label string, then shows it in a popup.
     * Burn-after-read messages (value above 0) lose copy, forward, reply, recall and edit;
     * download and delete are not gated by it.
     */
    private void showMoreAction(View view, IMMessage imMessage) {
        StringBuffer stringBuffer = new StringBuffer();
        int burn = imMessage.getBurnAfterRead();
        boolean isBurnMsg = false;
        if (burn > 0) {
            isBurnMsg = true;
        }
        if (MessageHelper.getInstance().checkCanCopy(imMessage) && !isBurnMsg) {
            stringBuffer.append("复制,");
        }
        boolean isNeedDownload = false;

        // For forwardable messages, an incoming file whose local copy is missing or whose status
        // is not transferred gets "download" instead of "forward", and isNeedDownload then hides
        // "edit" for images.
        if (MessageHelper.getInstance().checkCanForward(imMessage)) {
            if (imMessage.getMsgAttachment() != null && imMessage.getMsgAttachment() instanceof FileAttachment) {
                if (imMessage.getMsgDirect() == MsgDirect.In) {
                    if (!AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(imMessage) || imMessage.getAttachStatus() != AttachStatus.transferred) {
                        isNeedDownload = true;
                        stringBuffer.append("下载,");
                    } else {
                        if (!isBurnMsg)
                            stringBuffer.append("转发,");
                    }
                } else {
                    if (!isBurnMsg)
                        stringBuffer.append("转发,");
                }
            } else {
                if (!isBurnMsg)
                    stringBuffer.append("转发,");
            }
        }
        if (sysMsg == 0 && !isBurnMsg) {
            stringBuffer.append("回复,");
        }
        if (MessageHelper.getInstance().checkCanWithDrawing(imMessage) && !isBurnMsg) {
            stringBuffer.append("撤回,");
        }
        if (imMessage.getMsgType().getValue() == MsgType.image.getValue()) {
            if (!isNeedDownload && !isBurnMsg) {
                stringBuffer.append("编辑,");
            }
        }
        // Only outgoing messages can be deleted; "delete" is appended last with no trailing comma.
        if (imMessage.getMsgDirect() == MsgDirect.Out) {
            stringBuffer.append("删除");
        }

        // String.split drops trailing empty strings, so "copy,reply," yields two items. With no
        // label at all the string is "" and split yields [""], which the empty first item check
        // rejects so no popup appears.
        String[] listItems = stringBuffer.toString().split(",");
        if (listItems == null || listItems.length == 0 || TextUtils.isEmpty(listItems[0]))
            return;
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                data
        );
        // Popup is 150dp wide; the click handler dispatches on the label text, so the labels must
        // match those appended above exactly.
        final QMUIListPopup mListPopup = new QMUIListPopup(this, 2, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, Utils.getScreenHeight()), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String item = listItems[i];
                mListPopup.dismiss();
                if (item.equals("回复")) {
                    inputPanel.initReplyBanner(imMessage);
                } else if (item.equals("转发")) {
                    ForwardChoiceActivity.startActivity(PPMessageActivity.this, imMessage.getContent(), imMessage.getMsgType().getValue());
                } else if (item.equals("撤回")) {
                    getPresenter().setWithDrawing(imMessage);
                } else if (item.equals("删除")) {
                    getPresenter().deleteMessage(imMessage);
                } else if (item.equals("下载")) {
                    AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(imMessage);
                } else if (item.equals("复制")) {
                    Utils.copyToClipboard(imMessage.getContent());
                    Utils.Toast("复制成功");
                } else if (item.equals("编辑")) {
                    // The edit action reads the attachment as a FileAttachment and opens the image
                    // editor on its local url with a derived save path.
                    FileAttachment msgAttachment = (FileAttachment) imMessage.getMsgAttachment();
                    IMGEditActivity.startIMGEditActivity(PPMessageActivity.this, msgAttachment.getUrl(), IMGEditActivity.getEditFileSavePath(msgAttachment.getUrl()));
                }
            }
        });
        mListPopup.show(view);
    }

    /**
     * Returning false reports the long click as not consumed, after the menu has been shown.
     */
    @Override
    public boolean onContentLongClick(View view, IMMessage message) {
        showMoreAction(view, message);
        return false;
    }

    /**
     * Dispatches a content tap by message type; types not listed here do nothing.
     */
    @Override
    public void onContentClick(View view, IMMessage message) {
        if (message.getMsgType() == MsgType.card) {
            CardAttachment cardAttachment = (CardAttachment) message.getMsgAttachment();
            // Card tap: looks up the conversation between the current user and the card's
            // identifier. With no conversation id the contact page opens with 3; otherwise a chat
            // for it opens unless it is the chat already shown.
            SessionModel.getInstance(SessionModel.class).getConversation(BmUserCache.getInstance().getBMUser().getIdentifier(), cardAttachment.getIdentifier()).subscribe(new Consumer<ChatInfo>() {
                @Override
                public void accept(ChatInfo chatInfo) throws Exception {
                    if (TextUtils.isEmpty(chatInfo.getConversionId())) {
                        ContactInfoActivity.startContactInfoActivity(PPMessageActivity.this, null, cardAttachment.getIdentifier(), 3);
                    } else {
                        if (!message.getConversationId().equals(chatInfo.getConversionId()))
                            PPMessageActivity.startActivity(PPMessageActivity.this, null, chatInfo.getName(), chatInfo.getAvatar(), cardAttachment.getIdentifier());
                    }
                }
            });
        } else if (message.getMsgType() == MsgType.file) {
            // Incoming files open only when transferred and present locally, otherwise they are
            // queued for download. Outgoing files open from their local url, or download when it
            // is empty.
            FileAttachment fileAttachment = (FileAttachment) message.getMsgAttachment();
            if (message.getMsgDirect() == MsgDirect.In) {
                if (message.getAttachStatus() == AttachStatus.transferred && AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(message)) {
                    String url = fileAttachment.getUrl();
                    FileBrowserUtils.openFile(this, url, message.getMsgType().getValue());
                } else {
                    AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
                }
            } else {
                String url = fileAttachment.getUrl();
                if (TextUtils.isEmpty(url)) {
                    AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
                } else {
                    FileBrowserUtils.openFile(this, url, message.getMsgType().getValue());
                }
            }
        } else if (message.getMsgType() == MsgType.tip) {
            // Tip messages starting with the device-change prefix open the safety QR code screen
            // for this chat.
            if (!TextUtils.isEmpty(message.getContent()) && message.getContent().startsWith(MessageBuilder.preDeviceChange)) {
                QRCodeActivity.startQRSafeCodeActivity(this, getPresenter().getConversionId(), getPresenter().getIdentifier());
            }
        } else if (message.getMsgType() == MsgType.video) {
            // Videos follow the same open-or-download rules as files, using the video url.
            VideoAttachment fileAttachment = (VideoAttachment) message.getMsgAttachment();
            if (message.getMsgDirect() == MsgDirect.In) {
                if (message.getAttachStatus() == AttachStatus.transferred && AttachmentManager.getInstance(AttachmentManager.class).checkAttachFileExists(message)) {
                    String url = fileAttachment.getVideoUrl();
                    FileBrowserUtils.openFile(this, url, message.getMsgType().getValue());
                } else {
                    AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
                }
            } else {
                String url = fileAttachment.getVideoUrl();
                if (TextUtils.isEmpty(url)) {
                    AttachmentManager.getInstance(AttachmentManager.class).addDownloadTask(message);
                } else {
                    FileBrowserUtils.openFile(this, url, message.getMsgType().getValue());
                }
            }
        } else if (message.getMsgType() == MsgType.avchat) {
            // Tapping a call record starts a new outgoing call of the same kind: video when the
            // recorded type equals the CALL_VIDEO enum name, voice otherwise.
            CallEndMessage callEndMessage = AppUtil.fromJson(message.getContent(), CallEndMessage.class);
            boolean isVideo = callEndMessage.getType().equals(Call.CallType.CALL_VIDEO.name());
            Intent activityIntent = new Intent(this, WebRtcCallActivity.class);
            activityIntent.putExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO,isVideo);
            activityIntent.putExtra("extra_receiver",getPresenter().getIdentifier());
            startActivity(activityIntent);

            // The call service is started with action "CALL_OUTGOING" and the same video flag and
            // receiver as the activity, plus the conversation id.
            Intent serviceIntent = new Intent(this, WebRtcCallService.class);
            serviceIntent.setAction("CALL_OUTGOING");
            serviceIntent.putExtra(WebRtcCallActivity.EXTRA_ENABLE_VIDEO,isVideo);
            serviceIntent.putExtra("extra_conversationId",getPresenter().getConversionId());
            serviceIntent.putExtra("extra_receiver",getPresenter().getIdentifier());
            startService(serviceIntent);
        }
    }
}
