/*
 * Lets the user pick conversations or contacts, then forwards one message to each of them. The
 * message content and type come from intent extras. A share (ACTION_SEND) or open (ACTION_VIEW)
 * intent, or a bare file path, is first turned into file attachment JSON, and content that cannot
 * be read in place is copied into the app cache. Two selection fragments call back into the
 * activity, which reads the choice mode and the selection from whichever one is current. Every
 * forward path ends in forwardMessages. It asks each conversation for its last sequence, sends the
 * message plus any note text, and finishes with a "forwardOK" result.
 */
package com.im.bm.ui.forward;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.common.util.log.LogUtil;
import com.zenbetro.filepicker.util.FileUtils;
import com.zenbetro.filepicker.util.PathUtils;
import com.google.gson.reflect.TypeToken;
import com.im.bm.R;
import com.im.bm.app.config.AppConfig;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.GroupMember;
import com.im.bm.model.helper.BMHelper;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.helper.MessageHelper;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgDirect;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.forward.fragment.CommonListEntity;
import com.im.bm.ui.forward.fragment.ContactSelectFragment;
import com.im.bm.ui.forward.fragment.ConversationSelectFragment;
import com.im.bm.ui.forward.fragment.FragmentwitchListener;
import com.im.bm.ui.group.CreateGroupActivity;
import com.im.bm.utils.AppUtil;
import com.im.bm.utils.MD5Util;
import com.im.bm.utils.PinyinUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the FragmentwitchListener for both selection fragments, so tab switches, single taps and
 * selection-count changes all arrive here and update the shared msg/msgType state or the title
 * bar.
 */
public class ForwardChoiceActivity extends BaseNavigationBarActivity implements FragmentwitchListener {

    private static final String TAG = "ForwardChoiceActivity";
    public static int MAX_FORWARD = 3;
    /**
     * Used both as the request code in startActivity and as the result code passed to setResult in
     * forwardMessages.
     */
    public static final int EXTRA_FORWARD_REQUEST_CODE = 1003;

    /**
     * Puts msg and msgType under the "msg" and "msgType" keys that onCreate reads back; the caller
     * receives the outcome in onActivityResult under EXTRA_FORWARD_REQUEST_CODE.
     */
    public static void startActivity(Activity context,String msg,int msgType){
        Bundle bundle = new Bundle();
        bundle.putString("msg",msg);
        bundle.putInt("msgType",msgType);
        Intent intent = new Intent(context,ForwardChoiceActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent,EXTRA_FORWARD_REQUEST_CODE);
    }


    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.activity_forward_choice, null);
    }

    //消息
    private String msg;
    /**
     * Stays -1 when the extra is absent, which onCreate takes to mean that msg holds a file path
     * rather than message content.
     */
    private int msgType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            msg = getIntent().getStringExtra("msg");
            msgType = getIntent().getIntExtra("msgType",-1);
            String action = getIntent().getAction();
            Intent intent = getIntent();
            // A share intent must carry a Uri in EXTRA_STREAM; a missing bundle, a missing Uri or
            // a failed attachment build each end the screen.
            if(Intent.ACTION_SEND.equals(action)){
                Bundle extras = intent.getExtras();
                if(extras != null){
                    Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
                    if(uri != null){
                        if(!initFileAttachment(uri)){
                            finish();
                        }
                    }else {
                        finish();
                    }
                }else {
                    finish();
                }

            }else if(Intent.ACTION_VIEW.equals(action)){
                // An open intent carries its Uri in the data field instead of the extras.
                Uri uri = getIntent().getData();
                if(uri == null || !initFileAttachment(uri)){
                    finish();
                }
            }else {
               // No matching action and no type: msg is read as a local path and forwarded as a
               // file only if that file exists.
               if(msgType == -1){
                   File file = msg == null ? null : new File(msg);
                   if(file == null || !file.exists())
                       finish();
                   else
                       createFileAttachment(file);
               }
            }
        }

        // finish() does not return from onCreate, so the fragments and title are still set up even
        // when the intent was rejected above.
        mFragments = new ArrayList<>();
        mFragments.add(ConversationSelectFragment.getInstance());
        mFragments.add(ContactSelectFragment.getInstance());


        // Starts on the conversation list; switchFragment also records it as mCurFragment and
        // registers this activity as its listener.
        switchFragment(mFragments.get(0));
        setTitle("转发");
        setLeftDrawable(R.drawable.ic_back);
        setRightTitle("多选");

    }

    /**
     * Resolves the Uri to a readable file in three steps: a file-scheme or scheme-less Uri is used
     * as a plain path; otherwise PathUtils tries to map it to a real path, and any exception it
     * throws is ignored; if that still yields no existing file, the content is copied into the
     * cache. Returns false only when the copy fails or a file Uri points inside the app's own data
     * directory.
     */
    private boolean initFileAttachment(Uri uri){
        String scheme = uri.getScheme();
        boolean isFileUri = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme);
        String file_path;
        File file = null;
        if (isFileUri) {
            file = new File(Uri.decode(uri.getEncodedPath()));
        }
        try {
            if (file == null || !file.exists()){
                file_path = PathUtils.getPath(getBaseContext(),uri);
                if (file_path != null && !TextUtils.isEmpty(file_path))
                    file = new File(file_path);
            }
        } catch (Exception e) {
            // resolving failed; the content is copied into the cache below
        }
        // A path inside the app's data directory is never used directly: a file Uri is refused,
        // while a content Uri discards the resolved path so that the bytes are read through the
        // content resolver instead.
        if (file != null && file.exists() && isInAppDataDir(file)) {
            if (isFileUri)
                return false;
            file = null;
        }
        // Reached when nothing was resolved or the data-directory path was dropped; an empty
        // result from copyFile means the copy failed.
        if (file == null || !file.exists()) {
            file_path = copyFile(uri);
            if (TextUtils.isEmpty(file_path))
                return false;
            file = new File(file_path);
        }
        createFileAttachment(file);
        return true;
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test. Appending the
     * separator keeps a sibling such as ".../app2" from matching a data dir ".../app". An
     * IOException counts as inside, so the caller takes the cautious branch.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Builds a cache file name from the MD5 of the Uri path plus the current time, keeping the Uri
     * path's extension; a Uri path "/docs/a.pdf" becomes "<md5>.pdf" under CACHE_PATH. Returns the
     * new path, or "" on any failure, which callers test with TextUtils.isEmpty.
     */
    private String copyFile(Uri uri) {
        try {
            File file_dir = new File(AppConfig.CACHE_PATH);
            if(!file_dir.exists())
                file_dir.mkdirs();

            String filePath = AppConfig.CACHE_PATH + "/" + MD5Util.getMD5String(uri.getPath() + System.currentTimeMillis())+ "."+FileUtils.getExtension(uri.getPath());

            // Opening through the content resolver works for content Uris that have no usable file
            // path; the finally block closes the descriptor whether or not the copy succeeds.
            ParcelFileDescriptor nteAssetFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            try {
                FileDescriptor fileDescriptor = nteAssetFileDescriptor.getFileDescriptor();

                FileInputStream in = new FileInputStream(fileDescriptor);
                boolean isSuccess = copyFile(in, filePath);
                if(isSuccess)
                    return filePath;
            } finally {
                nteAssetFileDescriptor.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Copies the whole stream into outFilePath through NIO channels. Returns false for a null
     * stream or any exception during the copy, which is logged. The parent directory must already
     * exist, since only the file itself is created here.
     */
    public static boolean copyFile(FileInputStream in, String outFilePath)
            throws IOException {
        if (null == in)
            return false;

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = in.getChannel();
            outChannel = new FileOutputStream(new File(outFilePath))
                    .getChannel();
            // Transfers from offset 0 for the full channel size, so the destination receives the
            // entire source file.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
        } catch (Exception e) {
            LogUtil.i(TAG, "Exception : " + e.getMessage());
            return false;
        } finally {
            if (null != inChannel) {
                inChannel.close();
            }
            if (null != outChannel) {
                outChannel.close();
            }
        }

        return true;
    }

    /**
     * Overwrites both msg and msgType, so every later forward sends this attachment's JSON as a
     * file message. The url is the absolute path, the extension is taken from that url, and the
     * size is the file length in bytes.
     */
    private void createFileAttachment(File file){
        FileAttachment fileAttachment = new FileAttachment();
        fileAttachment.setUrl(file.getAbsolutePath());
        fileAttachment.setName(file.getName());
        fileAttachment.setExt(FileUtils.getExtension(fileAttachment.getUrl()));
        fileAttachment.setSize(file.length());
        msg = fileAttachment.toJson();
        msgType = MsgType.file.getValue();
    }



    /**
     * Index 0 holds the conversation list and index 1 the contact list, matching the type values
     * that onSwitch receives.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Every choice-mode and selection query is delegated to whichever fragment this holds.
     */
    Fragment mCurFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            if(requestCode == CreateGroupActivity.EXTRA_FORWARD_CREATE_REQUEST_CODE){
               String conversionId = data.getStringExtra("conversionId");
               String groups = data.getStringExtra("groupUsers");
               String name = data.getStringExtra("name");
                final CommonListEntity entity = new CommonListEntity();
                entity.setId(conversionId);
                entity.setCnversationID(conversionId);
                entity.setAvatar(null);
                entity.setName(name);
                entity.setConversationType(ConversationType.GROUP);
                entity.setPinyin(PinyinUtils.getSurnamePinyin(entity.getName()));
                List<GroupMember> list = (List<GroupMember>) AppUtil.fromJson(groups,new TypeToken<List<GroupMember>>(){}.getType());
                entity.setGroupUsers(list);
                List<CommonListEntity> datas = new ArrayList<>();
                datas.add(entity);
                forwardMessages(getParentView(),datas,msg,msgType);
            }
        }
    }

    /**
     * Mode 3 switches to mode 2. In mode 2, an empty selection goes back to mode 3, and a
     * non-empty one opens the confirm dialog, whose click forwards to every selected item.
     */
    @Override
    protected void onRightClick() {
        // choice mode 3 = multiple, 2 = single
        if(getChoiceMode() == 3){
            setRightTitle("单选");
            setChoiceMode(2);
        }else if(getChoiceMode() == 2){
            final List<CommonListEntity> datas = getSelectedItems();
            if(datas.size() == 0){
                setRightTitle("多选");
                setChoiceMode(3);
            }else {
                DialogManager.showForwardDialog(this, datas, msg, msgType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forwardMessages(v,datas,msg,msgType);
                    }
                });
            }
        }
    }

    private List<CommonListEntity> getSelectedItems(){
        if(mCurFragment instanceof ConversationSelectFragment){
            return  ((ConversationSelectFragment) mCurFragment).getSelectedItems();
        }else if(mCurFragment instanceof ContactSelectFragment){
            return ((ContactSelectFragment) mCurFragment).getSelectedItems();
        }
        return new ArrayList<>();
    }

    /**
     * Returns -1 when the current fragment is neither selection type, which matches no branch in
     * onRightClick.
     */
    private int getChoiceMode(){
        if(mCurFragment instanceof ConversationSelectFragment){
            return  ((ConversationSelectFragment) mCurFragment).getChoiceMode();
        }else if(mCurFragment instanceof ContactSelectFragment){
            return ((ContactSelectFragment) mCurFragment).getChoiceMode();
        }
        return -1;
    }

    private void setChoiceMode(int type){
        if(mCurFragment instanceof ConversationSelectFragment){
             ((ConversationSelectFragment) mCurFragment).setChoiceMode(type);
        }else if(mCurFragment instanceof ContactSelectFragment){
             ((ContactSelectFragment) mCurFragment).setChoiceMode(type);
        }
    }


    private void setFragmentwitchListener(){
        if(mCurFragment instanceof ConversationSelectFragment){
            ((ConversationSelectFragment) mCurFragment).setFragmentwitchListener(this);
        }else if(mCurFragment instanceof ContactSelectFragment){
            ((ContactSelectFragment) mCurFragment).setFragmentwitchListener(this);
        }
    }

    /**
     * commitAllowingStateLoss lets the replace run even after the activity state has been saved,
     * at the cost of the transaction not being restored with that state.
     */
    private void switchFragment(Fragment fragment) {
        mCurFragment = fragment;
        setFragmentwitchListener();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mCurFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Any type other than 0 or 1 is ignored and the current fragment stays.
     */
    @Override
    public void onSwitch(int type) {
        // 0 = conversations, 1 = contacts
        if(type == 0){
            switchFragment(mFragments.get(0));
        }else if(type == 1){
            switchFragment(mFragments.get(1));
        }
    }


    /**
     * A tap in single mode forwards to just that entity, but only after the user confirms in the
     * forward dialog.
     */
    @Override
    public void onSingleItemClick(CommonListEntity entity) {
        final List<CommonListEntity> datas = new ArrayList<>();
        datas.add(entity);
        DialogManager.showForwardDialog(this, datas, msg, msgType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardMessages(v,datas,msg,msgType);
            }
        });
    }

    /**
     * The count shown is read from getSelectedItems rather than from size; two selected items give
     * "发送(2)".
     */
    @Override
    public void onMultipleSelectSizeChange(int size) {
        if(size == 0)
            setRightTitle("单选");
        else
            setRightTitle("发送(" + getSelectedItems().size() + ")");
    }


    /**
     * Each entity gets its own asynchronous last-sequence lookup, and the message is built inside
     * that callback. Text, reply and video use the content argument, while the other types read
     * the activity's msg field. The result is set and the activity finishes right after the loop,
     * without waiting for any callback or send to complete.
     */
    private void forwardMessages(final View v,final List<CommonListEntity> datas,final String content,final int msgType){
        LogUtil.d("ForwardChoiceActivity","content : " + content);
        LogUtil.d("ForwardChoiceActivity","datas : " + datas.size());
        for(final CommonListEntity entity : datas){
            MessageHelper.getInstance().getLastSequence(entity.getCnversationID(), new MessageHelper.SequenceCallBack() {
                @Override
                public void onSuccess(long sequence) {
                    IMMessage msg = null;
                    if(msgType == MsgType.text.getValue()){
                        msg = MessageBuilder.createTextMessage(content);
                    }else if(msgType == MsgType.image.getValue()){
                        msg = MessageBuilder.createImageMessage(ForwardChoiceActivity.this.msg);
                    }else if(msgType == MsgType.file.getValue()){
                        msg = MessageBuilder.createFileMessage(ForwardChoiceActivity.this.msg);
                    }else if(msgType == MsgType.card.getValue()){
                        msg = MessageBuilder.createCardMessage(ForwardChoiceActivity.this.msg);
                    }else if(msgType == MsgType.audio.getValue()){
                        msg = MessageBuilder.createAudioMessage(ForwardChoiceActivity.this.msg);
                    }else if(msgType == MsgType.reply.getValue()){
                        msg = MessageBuilder.createTextMessage(content);
                    }else if(msgType == MsgType.video.getValue()){
                        msg = MessageBuilder.createVideoMessage(content);
                    }

                    // Clears the attachment's uri and digest and re-serializes it, so the content
                    // sent carries the cleared values rather than the source message's.
                    if(msg.getMsgAttachment() != null){
                        if(msg.getMsgAttachment() instanceof FileAttachment){
                            FileAttachment fileAttachment = (FileAttachment) msg.getMsgAttachment();
                            fileAttachment.setUri("");
                            fileAttachment.setDigest("");
                            msg.setContent(msg.getMsgAttachment().toJson());
                        }
                    }
                    // Video attachments get the same clearing for both the video and its preview
                    // before re-serializing.
                    if(msg.getMsgAttachment() != null){
                        if(msg.getMsgAttachment() instanceof VideoAttachment){
                            VideoAttachment videoAttachment = (VideoAttachment) msg.getMsgAttachment();
                            videoAttachment.getVideo().setUri("");
                            videoAttachment.getVideo().setDigest("");
                            videoAttachment.getPreview().setUri("");
                            videoAttachment.getPreview().setDigest("");
                            msg.setContent(msg.getMsgAttachment().toJson());
                        }
                    }

                    msg.setAttachStatus(AttachStatus.transferring);
                    msg.setMsgDirect(MsgDirect.Out);
                    msg.setConversationId(entity.getCnversationID());
                    msg.setConversationType(entity.getConversationType());
                    // A private chat addresses the entity id; any other type addresses the
                    // identifiers of all group members.
                    if(msg.getConversationType() == ConversationType.PRIVATE){
                        msg.setReceiver(entity.getId());
                    }else {
                        List<String> ids = new ArrayList<>();
                        for(GroupMember member : entity.getGroupUsers()){
                            ids.add(member.getIdentifier());
                        }
                        msg.setGroupMembers(ids);
                    }
                    // The forwarded message takes the next sequence, and the optional note below
                    // takes the one after it, so the note follows the message; a last sequence of
                    // 10 gives 11 and 12.
                    msg.setSequence(sequence + 1);
                    msg.setMsgStatus(MsgStatus.forward);
                    // Observers are notified with the forward status before sending starts.
                    BMUIHelper.getInstance().getMsgObservable().notifyMsgStatusToObserver(msg);
                    // The conversation's burn-after-read setting is applied to the forwarded
                    // message and reused for the note.
                    int burnAfter = SessionModel.getInstance(SessionModel.class).getBurnAfterRead(msg.getConversationId());
                    msg.setBurnAfterRead(burnAfter);
                    BMHelper.getInstance().sendEncryMessage(msg, new BMHelper.MsgLisenter() {
                        @Override
                        public void onSuccess(IMMessage message, String resp) {

                        }

                        @Override
                        public void onFaild(IMMessage message) {

                        }
                    });
                    // The clicked view's tag carries optional note text from the dialog; an empty
                    // or null tag sends no note.
                    String c = (String) v.getTag();
                    if(!TextUtils.isEmpty(c)){
                        IMMessage text = MessageBuilder.createTextMessage(c);
                        text.setConversationType(entity.getConversationType());
                        text.setConversationId(entity.getCnversationID());
                        if(text.getConversationType() == ConversationType.PRIVATE){
                            text.setReceiver(entity.getId());
                        }else {
                            List<String> ids = new ArrayList<>();
                            for(GroupMember member : entity.getGroupUsers()){
                                ids.add(member.getIdentifier());
                            }
                            text.setGroupMembers(ids);
                        }
                        text.setSequence(sequence + 2);
                        text.setMsgStatus(MsgStatus.forward);
                        BMUIHelper.getInstance().getMsgObservable().notifyMsgStatusToObserver(text);
                        text.setBurnAfterRead(burnAfter);
                        BMHelper.getInstance().sendEncryMessage(text, new BMHelper.MsgLisenter() {
                            @Override
                            public void onSuccess(IMMessage message, String resp) {

                            }

                            @Override
                            public void onFaild(IMMessage message) {

                            }
                        });
                    }
                }
            });
        }
        // The caller sees "forwardOK" as true whether or not any send has finished by then.
        Intent intent = new Intent();
        intent.putExtra("forwardOK",true);
        setResult(EXTRA_FORWARD_REQUEST_CODE,intent);
        finish();
    }
}
