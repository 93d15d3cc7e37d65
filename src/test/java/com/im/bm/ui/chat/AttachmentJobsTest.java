/*
 * Drives the chat screen end to end through Robolectric, with AppDriver for users, waiting and
 * clicks, and a Phone that reads what the friend is sent. Helpers feed picture, camera,
 * file-picker and talk-button input into PPMessageActivity. Other helpers upload directly through
 * AttachmentManager and decrypt what the server stored with Signal's AttachmentCipherInputStream.
 * Sending tests then check what arrives; receiving tests switch to the other user with app.become
 * and check which attachments download automatically on Wi-Fi or mobile networks, which wait for a
 * tap, and that a wrong digest is refused. tearDown removes the cache and download folders so
 * files from one test never satisfy another.
 */
package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static com.im.bm.AppDriver.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.common.proto.ChatMessage;
import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.common.component.imagewatcher.ImageWatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.im.bm.AppDriver;
import com.im.bm.Phone;
import com.im.bm.R;
import com.im.bm.app.config.AppConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.media.MessageAudioControl;
import com.im.bm.media.record.AudioRecorder;
import com.im.bm.model.AttachmentManager;
import com.im.bm.model.MessageModel;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.FileInfo;
import com.im.bm.ui.camera.CameraActivity;
import com.im.bm.ui.chat.attachment.AudioAttachment;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.attachment.ImageAttachment;
import com.im.bm.ui.chat.attachment.VideoAttachment;
import com.im.bm.ui.chat.input.InputPanel;
import com.im.bm.ui.chat.msg.AttachStatus;
import com.im.bm.ui.chat.msg.ConversationType;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.ui.chat.msg.MessageBuilder;
import com.im.bm.ui.chat.msg.MsgStatus;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.filebrowser.FileBrowserActivity;
import com.im.bm.ui.imageedit.IMGEditActivity;
import com.im.bm.ui.imageedit.view.IMGView;
import com.im.bm.ui.mine.DataStorageActivity;
import com.im.bm.ui.videoplayer.VideoPlayerActivity;
import com.im.bm.utils.PBUtil;
import com.zenbetro.filepicker.FilePicker;
import com.zenbetro.filepicker.model.EssFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.whispersystems.signalservice.api.crypto.AttachmentCipherInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

/**
 * The attachment jobs J10, J11, J13 against the server stand-in: pictures, a video, a file and
 * voice go up encrypted to the server's own upload endpoint and come down to the other user,
 * who decrypts them with the key and digest the message carries.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() throws Exception {
        // The app is stopped before its folders are deleted.
        app.stop();
        // what was recorded, edited and downloaded goes with the test
        for (String dir : new String[] {AppConfig.CACHE_PATH, AppConfig.DOWNLOAD_PATH}) {
            if (new File(dir).exists()) {
                try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                    // Files.walk lists a folder before its contents. Reverse order deletes
                    // children first, because File.delete leaves a folder in place while it still
                    // holds files.
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    private static String conversationId(String me, String other) {
        // The lambda returns null, not the empty id, while the conversation does not exist yet;
        // every await in this class is handed null for "not yet".
        return await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me, other);
            return id.isEmpty() ? null : id;
        });
    }

    private static ActivityController<PPMessageActivity> openChat(String conversationId, String other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPMessageActivity.class)
                .putExtra("name", "friend").putExtra("avatar", "").putExtra("identifier", other)
                .putExtra("conversionId", conversationId);
        // setup() runs the chat through create, start and resume, and its extras name the other
        // user and the conversation to show.
        return Robolectric.buildActivity(PPMessageActivity.class, intent).setup();
    }

    private static List<IMMessage> rows(PPMessageActivity chat) {
        // The adapter's items are copied into a fresh list so that stream filters and indexOf work
        // on a plain List.
        RecyclerArrayAdapter<IMMessage> rows = chat.getPresenter().getAdapter();
        List<IMMessage> all = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            all.add(rows.getItem(i));
        }
        return all;
    }

    /** A small picture file, as a gallery or the camera leaves it. */
    private static File picture(String name, int color) throws Exception {
        // An 8 by 6 picture. Its width of 8 is what j10 asserts the friend receives, and each
        // colour makes a different file.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not affect the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** What the server keeps at the attachment's address (of the size the message says), decrypted with its key and digest. */
    private static byte[] decrypt(FileInfo attachment) throws Exception {
        byte[] stored;
        // Reads the ciphertext exactly as stored at the attachment's URI.
        try (InputStream in = new URL(attachment.getUri()).openStream()) {
            stored = in.readAllBytes();
        }
        // The size that the message carries must equal the stored length, and that length is also
        // passed to the cipher stream.
        assertEquals(attachment.getSize(), stored.length);
        // createForAttachment takes a File, so the downloaded bytes are written to a temporary
        // file first.
        File cipher = File.createTempFile("attachment", null);
        Files.write(cipher.toPath(), stored);
        PBUtil hex = PBUtil.getInstance();
        // Key and digest travel as hex strings and are turned back into bytes here.
        try (InputStream in = AttachmentCipherInputStream.createForAttachment(cipher, stored.length,
                hex.hexStringToByteArray(attachment.getKey()), hex.hexStringToByteArray(attachment.getDigest()))) {
            return in.readAllBytes();
        }
    }

    /** The phone is on this network (a ConnectivityManager.TYPE_). */
    private static void network(int type) {
        // Makes the shadowed ConnectivityManager report a connected network of the given type. The
        // download rules in j13 and the mobile-network test depend on this type.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static IMMessage row(PPMessageActivity chat, MsgType type, AttachStatus status) {
        // Returns the first row with this type and attachment state, or null so that await keeps
        // polling.
        return rows(chat).stream().filter(m -> m.getMsgType() == type && m.getAttachStatus() == status)
                .findFirst().orElse(null);
    }

    private static void pick(PPMessageActivity chat, File picture) {
        ShadowActivity screen = shadowOf(chat);
        // Item 0 of the input panel opens the picker. Its result is handed back with the picture's
        // file URI, as a gallery would return it.
        chat.inputPanel.onItemClick(0);   // 相册
        screen.receiveResult(await(screen::getNextStartedActivity), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Holds the talk button for a second and a half while the microphone (none here) hears
     * voice: the recorder's file gets those bytes; then lets go on the button, ready to press it again at once.
     */
    private static void talk(PPMessageActivity chat, byte[] voice) throws Exception {
        View button = chat.findViewById(R.id.audioRecord);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // Touch coordinates are the centre of the button on screen.
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The recorder is a private field of InputPanel, read by reflection so that the test can
        // see when recording starts and which file it writes.
        Field helper = InputPanel.class.getDeclaredField("audioMessageHelper");
        helper.setAccessible(true);
        AudioRecorder recorder = (AudioRecorder) helper.get(chat.inputPanel);
        // Polls in 1 ms steps, up to 30,000 steps, until the recorder reports it is recording.
        for (int ms = 0; ms < 30_000 && !recorder.isRecording(); ms++) {
            Thread.sleep(1);   // the main looper waits: the clip before reaches it only once this one started
        }
        Field path = AudioRecorder.class.getDeclaredField("mCurrentFilePath");
        path.setAccessible(true);
        // The recorder's current file is overwritten with the given bytes, so the clip's content
        // is known to the receiving side.
        Files.write(Paths.get((String) path.get(recorder)), voice);
        // Holding for 1500 gives a clip long enough for j11's check that the duration is at least
        // 1000.
        AppDriver.sleep(1500);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        for (int ms = 0; ms < 30_000 && recorder.isRecording(); ms++) {
            Thread.sleep(1);   // and the next press comes right after this release
        }
    }

    /** The row of a message on the screen, once it is laid out. */
    private static View shown(PPMessageActivity chat, IMMessage message) {
        RecyclerView list = chat.getListView().getRecyclerView();
        return await(() -> {
            // findViewHolderForAdapterPosition returns null until the row is laid out, so await
            // keeps polling.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(rows(chat).indexOf(message));
            return row == null ? null : row.itemView;
        });
    }

    /** The attachment of a message the app sent, as far as its upload: what the friend gets. */
    private static String uploaded(IMMessage sent) {
        AtomicReference<IMMessage> up = new AtomicReference<>();
        // The upload runs straight through AttachmentManager, without any chat screen; success
        // hands back the message carrying the server's attachment data.
        AttachmentManager.getInstance(AttachmentManager.class).upload(sent, new AttachmentManager.UploadListener() {
            @Override
            public void onUploadSuccess(IMMessage message) {
                up.set(message);
            }

            @Override
            public void onUploadFaild(IMMessage message) {
                throw new AssertionError("upload failed");
            }
        });
        Gson gson = new Gson();
        // The JSON round trip through FileInfo keeps only FileInfo's fields, giving the attachment
        // JSON a friend would receive.
        return gson.toJson(gson.fromJson(await(up::get).getMsgAttachment().toJson(), FileInfo.class));
    }

    /** That attachment as it reaches the app from the friend. */
    private static IMMessage received(IMMessage message, String id, String conversationId, String from) {
        // The same message object is changed in place into an unread private message with the
        // given id and conversation, and then returned.
        message.setMessageId(id);
        message.setConversationId(conversationId);
        message.setConversationType(ConversationType.PRIVATE);
        message.setReceiver(from);
        message.setMsgStatus(MsgStatus.unread);
        return message;
    }

    private static String hex(byte[] bytes) {
        // Byte arrays compare by identity, so pictures are compared as hex strings, for example
        // inside a Set.
        return PBUtil.getInstance().bytesToHexString(bytes);
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void j10PicturesAVideoAndAFileGoUpEncryptedAndTheFriendDecryptsTheSameBytes() throws Exception {
        String[] me = app.signIn("13800000201", "林", "图");
        Phone friend = new Phone(app, "13800000202");
        // Making the two users friends is what lets the conversation id below appear.
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        PPMessageActivity chat = openChat(conversationId, friend.user[0]).get();
        ShadowActivity screen = shadowOf(chat);

        File gallery = picture("gallery.png", Color.RED);
        pick(chat, gallery);
        File photo = picture("photo.png", Color.GREEN);
        // The camera's photo result carries the file path and an 8 by 6 size.
        chat.inputPanel.onItemClick(1);   // 拍摄: a photo
        screen.receiveResult(await(screen::getNextStartedActivity), CameraActivity.RESULT_PHOTO,
                new Intent().putExtra(CameraActivity.EXTRA_IMAGE_PATH, photo.getPath())
                        .putExtra(CameraActivity.EXTRA_WIDTH, 8).putExtra(CameraActivity.EXTRA_HEIGTH, 6));
        File still = picture("still.png", Color.BLUE);
        File clip = file("clip.mp4", "moving pictures");
        chat.inputPanel.onItemClick(1);   // and a video
        // A video result carries the still as its preview and the clip as the video, so one
        // message produces two uploads.
        screen.receiveResult(await(screen::getNextStartedActivity), CameraActivity.RESULT_VIDEO,
                new Intent().putExtra(CameraActivity.EXTRA_IMAGE_PATH, still.getPath())
                        .putExtra(CameraActivity.EXTRA_VIDEO_URL, clip.getPath())
                        .putExtra(CameraActivity.EXTRA_WIDTH, 8).putExtra(CameraActivity.EXTRA_HEIGTH, 6));
        File doc = file("notes.txt", "the minutes");
        ArrayList<EssFile> picked = new ArrayList<>(List.of(new EssFile(doc.getPath())));
        // Item 5 is the file picker; the selection comes back as a list of one EssFile.
        chat.inputPanel.onItemClick(5);   // 文件
        screen.receiveResult(await(screen::getNextStartedActivity), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(FilePicker.EXTRA_RESULT_SELECTION, picked));

        // the gallery picture, once sent, edited from its menu and sent again
        IMMessage first = await(() -> rows(chat).stream().filter(m -> m.getMsgType() == MsgType.image
                && m.getMsgStatus() == MsgStatus.success).findFirst().orElse(null));
        // A long-click on the first picture that was sent opens its popup menu; the loop clicks
        // the item whose text equals that label.
        chat.onContentLongClick(chat.findViewById(R.id.et_message), first);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if ("编辑".equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
            }
        }
        Intent edit = await(screen::getNextStartedActivity);
        // The editor is started from the intent the chat launched, and done is pressed only once
        // its canvas has a bitmap.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        await(() -> ((IMGView) editor.findViewById(R.id.image_canvas)).getImageBitmap());
        editor.findViewById(R.id.btn_done).performClick();
        Intent edited = shadowOf(editor).getResultIntent();
        // The editor's result goes back to the chat, which sends the edited picture as a third
        // image.
        screen.receiveResult(edit, shadowOf(editor).getResultCode(), edited);
        File editedFile = new File(edited.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH));

        // System messages are left out. The wait ends at five contents: three images (gallery,
        // photo, edited), one video and one file.
        List<ChatMessage.Content> got = await(() -> {
            List<ChatMessage.Content> contents = friend.chats().stream()
                    .flatMap(push -> push.getConversationMessagesList().stream())
                    .flatMap(messages -> messages.getContentList().stream())
                    .filter(c -> c.getType() != ChatMessage.Type.SYSTEM_MESSAGE).toList();
            return contents.size() == 5 ? contents : null;
        });
        // The log must show that the upload-info request succeeded.
        assertTrue(app.printed("/file/uploadInfo -> SUCCESS"));
        Gson gson = new Gson();
        List<String> pictures = new ArrayList<>();
        for (ChatMessage.Content content : got) {
            if (content.getType() == ChatMessage.Type.IMAGE) {
                // friend.plain gives the decrypted JSON of each content, which is parsed by its
                // type.
                FileInfo picture = gson.fromJson(friend.plain(content, conversationId), FileInfo.class);
                assertEquals(8, picture.getWidth());
                pictures.add(hex(decrypt(picture)));
            } else if (content.getType() == ChatMessage.Type.FILE) {
                FileInfo notes = gson.fromJson(friend.plain(content, conversationId), FileInfo.class);
                assertEquals("notes.txt", notes.getName());
                assertArrayEquals(bytes(doc), decrypt(notes));
            } else {
                // A video's JSON is a map with a "preview" and a "video" entry, each a FileInfo of
                // its own.
                Map<String, FileInfo> video = gson.fromJson(friend.plain(content, conversationId),
                        new TypeToken<Map<String, FileInfo>>() { }.getType());
                assertArrayEquals(bytes(still), decrypt(video.get("preview")));
                assertArrayEquals(bytes(clip), decrypt(video.get("video")));
            }
        }
        // A set of hex strings matches the three pictures in any order of arrival.
        assertEquals(Set.of(hex(bytes(gallery)), hex(bytes(photo)), hex(bytes(editedFile))), Set.copyOf(pictures));
    }

    @Test
    public void j13ReceivedAttachmentsComeDownDecryptedAndOpenInTheViewerTheFileBrowserAndThePlayer() throws Exception {
        File gallery = picture("gallery.png", Color.RED);
        File still = picture("still.png", Color.BLUE);
        File clip = file("clip.mp4", "moving pictures");
        File doc = file("notes.txt", "the minutes");
        // bo is created first and then me. The chat below is opened with bo[0] as the other side,
        // so it sends from me to bo.
        String[] bo = app.become("13800000211", "王", "收");
        String[] me = app.become("13800000212", "李", "发");
        befriend(bo, me);
        String conversationId = conversationId(me[0], bo[0]);
        ActivityController<PPMessageActivity> sending = openChat(conversationId, bo[0]);
        PPMessageActivity chat = sending.get();
        ShadowActivity screen = shadowOf(chat);
        pick(chat, gallery);
        chat.inputPanel.onItemClick(1);   // 拍摄: a video
        screen.receiveResult(await(screen::getNextStartedActivity), CameraActivity.RESULT_VIDEO,
                new Intent().putExtra(CameraActivity.EXTRA_IMAGE_PATH, still.getPath())
                        .putExtra(CameraActivity.EXTRA_VIDEO_URL, clip.getPath()));
        chat.inputPanel.onItemClick(5);   // 文件
        screen.receiveResult(await(screen::getNextStartedActivity), Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(FilePicker.EXTRA_RESULT_SELECTION, new ArrayList<>(List.of(new EssFile(doc.getPath())))));
        // Three successful rows: the picture, the video and the file.
        await(() -> rows(chat).stream().filter(m -> m.getMsgStatus() == MsgStatus.success).count() == 3 ? true : null);

        // the chat has shown its history (its last task) before it is closed
        await(() -> rows(chat).stream().anyMatch(m -> m.getMsgType() == MsgType.tip) ? true : null);
        // Closing the sending chat before switching users.
        sending.pause().stop().destroy();
        // Becomes bo again by number, with no name arguments.
        app.become("13800000211", null, null);
        network(ConnectivityManager.TYPE_WIFI);
        // The chat is opened from bo's side, with me[0] as the other user.
        PPMessageActivity got = openChat(conversationId, me[0]).get();
        // on Wi-Fi the picture and the video come down by themselves
        IMMessage picture = await(() -> row(got, MsgType.image, AttachStatus.transferred));
        // The picture's local file must hold the original bytes, so it came down decrypted.
        assertArrayEquals(bytes(gallery), bytes(new File(((ImageAttachment) picture.getMsgAttachment()).getUrl())));
        IMMessage video = await(() -> row(got, MsgType.video, AttachStatus.transferred));
        assertArrayEquals(bytes(clip), bytes(new File(((VideoAttachment) video.getMsgAttachment()).getVideoUrl())));
        assertArrayEquals(bytes(still), bytes(new File(((VideoAttachment) video.getMsgAttachment()).getImgUrl())));
        // the file on a tap
        IMMessage notes = await(() -> row(got, MsgType.file, AttachStatus.def));
        // The file is still in state def; the tap starts its download.
        got.onContentClick(null, notes);
        await(() -> notes.getAttachStatus() == AttachStatus.transferred ? true : null);
        assertArrayEquals(bytes(doc), bytes(new File(((FileAttachment) notes.getMsgAttachment()).getUrl())));

        // Tapping the downloaded picture must show the ImageWatcher.
        got.onImageClick(new ImageView(got), picture);
        assertTrue(AppDriver.find(got.getWindow().getDecorView(), ImageWatcher.class).isShowing());
        // Tapping the file again, now transferred, opens FileBrowserActivity instead of
        // downloading.
        got.onContentClick(null, notes);
        Intent browse = shadowOf(got).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        // setup() checks that the browser starts from the intent it was given; the same is done
        // for the player.
        Robolectric.buildActivity(FileBrowserActivity.class, browse).setup();
        got.onContentClick(null, video);
        Intent play = shadowOf(got).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
    }

    @Test
    public void j11TwoVoiceClipsReachTheFriendWithTheirLengthAndTheSecondPlaysAfterTheFirst() throws Exception {
        String[] bo = app.become("13800000221", "赵", "听");
        String[] me = app.become("13800000222", "钱", "说");
        befriend(bo, me);
        String conversationId = conversationId(me[0], bo[0]);
        ActivityController<PPMessageActivity> sending = openChat(conversationId, bo[0]);
        PPMessageActivity chat = sending.get();
        // Waits until the chat has shown its history, as in j13.
        await(() -> rows(chat).stream().anyMatch(m -> m.getMsgType() == MsgType.tip) ? true : null);
        // Switches the input panel to the talk button.
        click(chat, R.id.iv_voice_send);   // to the talk button
        talk(chat, "hello".getBytes(StandardCharsets.UTF_8));
        // The second clip starts right after the first; talk waits for each recording to stop
        // before returning.
        talk(chat, "again".getBytes(StandardCharsets.UTF_8));
        List<IMMessage> said = await(() -> {
            List<IMMessage> voices = rows(chat).stream().filter(m -> m.getMsgType() == MsgType.audio
                    && m.getMsgStatus() == MsgStatus.success).toList();
            return voices.size() == 2 ? voices : null;
        });
        // Each clip was held for 1500, so its duration must be at least 1000.
        long length = ((AudioAttachment) said.get(0).getMsgAttachment()).getDuration();
        assertTrue(length >= 1000);
        sending.pause().stop().destroy();

        app.become("13800000221", null, null);
        // Opens the chat from bo's side; no network is set in this test.
        PPMessageActivity got = openChat(conversationId, me[0]).get();
        // voice comes down by itself, with its length
        List<IMMessage> heard = await(() -> {
            // Both clips must download with no tap.
            List<IMMessage> voices = rows(got).stream().filter(m -> m.getMsgType() == MsgType.audio
                    && m.getAttachStatus() == AttachStatus.transferred).toList();
            return voices.size() == 2 ? voices : null;
        });
        // The receiving side shows the same duration the sender recorded, and the first clip holds
        // "hello".
        assertEquals(length, ((AudioAttachment) heard.get(0).getMsgAttachment()).getDuration());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8),
                bytes(new File(((AudioAttachment) heard.get(0).getMsgAttachment()).getUrl())));

        // Each clip becomes a media source of duration 300 with no preparation delay, so playback
        // finishes quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MessageAudioControl player = MessageAudioControl.getInstance(got);
        // Tapping only the first clip's row is enough; the second must follow, and then nothing
        // plays.
        shown(got, heard.get(0)).findViewById(R.id.message_item_audio_container).performClick();
        await(() -> heard.get(0).equals(player.getPlayingAudio()) ? true : null);
        await(() -> heard.get(1).equals(player.getPlayingAudio()) ? true : null);
        await(() -> player.getPlayingAudio() == null ? true : null);
        // Played clips end up read.
        assertEquals(MsgStatus.read, heard.get(0).getMsgStatus());
        assertEquals(MsgStatus.read, heard.get(1).getMsgStatus());
    }

    @Test
    public void aDownloadWhoseDigestDoesNotMatchIsRefusedAndCanBeTriedAgain() throws Exception {
        String[] me = app.signIn("13800000231", "孙", "验");
        File doc = file("notes.txt", "the minutes");
        // Uploads the file for real; wire is its attachment JSON as a friend would get it.
        String wire = uploaded(MessageBuilder.createFileMessage(doc));
        FileInfo forged = new Gson().fromJson(wire, FileInfo.class);
        // Keeps everything but the digest, which becomes 32 zero bytes in hex.
        forged.setDigest(hex(new byte[32]));
        // Both messages sit in the same conversation c1, with ids m1 and m2.
        IMMessage tampered = received(MessageBuilder.createFileMessage(new Gson().toJson(forged)), "m1", "c1", me[0]);
        IMMessage intact = received(MessageBuilder.createFileMessage(wire), "m2", "c1", me[0]);
        AttachmentManager downloads = AttachmentManager.getInstance(AttachmentManager.class);
        downloads.addDownloadTask(tampered);
        downloads.addDownloadTask(intact);   // after it, in the same queue
        // The intact file still arrives even though the tampered one before it in the queue
        // failed.
        await(() -> intact.getAttachStatus() == AttachStatus.transferred ? true : null);
        assertArrayEquals(bytes(doc), bytes(new File(((FileAttachment) intact.getMsgAttachment()).getUrl())));
        // The refused download is left in state def with no local path, so it can be tried again.
        assertEquals(AttachStatus.def, tampered.getAttachStatus());
        assertNull(((FileAttachment) tampered.getMsgAttachment()).getUrl());
    }

    @Test
    public void onAMobileNetworkPicturesComeDownByThemselvesOnlyWhenTheDataSettingsSaySo() throws Exception {
        String[] me = app.signIn("13800000241", "周", "省");
        Phone friend = new Phone(app, "13800000242");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        File picture = picture("gallery.png", Color.RED);
        // The picture is uploaded first, and its attachment JSON then becomes an image message
        // received from the friend.
        IMMessage got = received(MessageBuilder.createImageMessage(
                uploaded(MessageBuilder.createImageMessage(picture, 8, 6))), "m1", conversationId, friend.user[0]);
        AtomicReference<Boolean> stored = new AtomicReference<>();
        // The message is stored through MessageModel, and the test waits for its result, so the
        // chat finds it on open.
        MessageModel.getInstance(MessageModel.class).addOrUpdateMessage(got).subscribe(stored::set);
        await(stored::get);
        network(ConnectivityManager.TYPE_MOBILE);

        ActivityController<PPMessageActivity> chat = openChat(conversationId, friend.user[0]);
        // With default settings on a mobile network the picture stays undownloaded: after a
        // further second its state is still def and it has no local path.
        IMMessage shown = await(() -> row(chat.get(), MsgType.image, AttachStatus.def));
        AppDriver.sleep(1000);
        assertEquals(AttachStatus.def, shown.getAttachStatus());
        assertNull(((ImageAttachment) shown.getMsgAttachment()).getUrl());
        chat.pause().stop().destroy();

        ActivityController<DataStorageActivity> storage = Robolectric.buildActivity(DataStorageActivity.class).setup();
        // This click in DataStorageActivity changes the cached setting the wait below polls, so
        // downloads on the cellular network are now allowed.
        click(storage.get(), R.id.mine_data_download_with_mobile);
        storage.pause().stop().destroy();
        await(() -> BmUserCache.getInstance().getBMUserSettings().getDownloadFileCellular() ? true : null);
        PPMessageActivity again = openChat(conversationId, friend.user[0]).get();
        // Reopening the chat after the setting changed downloads the same picture automatically.
        IMMessage downloaded = await(() -> row(again, MsgType.image, AttachStatus.transferred));
        assertArrayEquals(bytes(picture), bytes(new File(((ImageAttachment) downloaded.getMsgAttachment()).getUrl())));
    }
}
