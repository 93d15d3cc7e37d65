package com.im.bm.ui.chat;

import static com.im.bm.AppDriver.asUser;
import static com.im.bm.AppDriver.await;
import static com.im.bm.AppDriver.befriend;
import static com.im.bm.AppDriver.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bm.common.proto.ChatMessage;
import com.bm.common.proto.Cmd;
import com.bm.common.proto.Common;
import com.bm.common.proto.Sms;
import com.bm.common.proto.User;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.im.bm.AppDriver;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.SessionModel;
import com.im.bm.model.entity.ChatInfo;
import com.im.bm.model.entity.TextMessage;
import com.im.bm.model.helper.BMUIHelper;
import com.im.bm.model.observe.Observer;
import com.im.bm.ui.MainActivity;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.utils.AESUtil;
import com.im.imlib.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat jobs J7, J8, J14 between two users against the server stand-in. The app holds one user;
 * the other is on his own phone (a {@link Phone}: his own device and long link), or, where he has
 * to read what the app sent, the app signs in as him in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private AppDriver app;
    private final List<Phone> phones = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(3_600_000);
    }

    @After
    public void tearDown() {
        phones.forEach(Phone::close);
        app.stop();
    }

    private record Frame(int cmdId, int sequence, byte[] body) {
        Common.Rsp rsp() {
            try {
                return Common.Rsp.parseFrom(body);
            } catch (InvalidProtocolBufferException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The other user on his own phone: logged in over the short link with a device of his own,
     * and his own long link, framed as the server frames it.
     */
    private final class Phone {
        final String[] user;
        final long deviceId;
        final List<Frame> received = new CopyOnWriteArrayList<>();
        private final Socket socket;
        private final DataOutputStream out;
        private int sequence;

        Phone(String phone) throws IOException {
            asUser(null, "/user/getSms", Sms.GetSmsReq.newBuilder().setPhone(phone).setCountryCode("86").setType(1));
            User.LoginRsp login = parse(User.LoginRsp.parser(), asUser(null, "/user/login", User.LoginReq.newBuilder()
                    .setPhone(phone).setCountryCode("86").setSms(app.smsCode(phone)).setDeviceUuid("phone " + phone)));
            User.UserInfoRsp info = parse(User.UserInfoRsp.parser(),
                    asUser(login.getToken(), "/user/getUserInfo", User.GetUserInfoReq.newBuilder()));
            user = new String[] {info.getIdentifier(), info.getBmId(), login.getToken()};
            deviceId = login.getDeviceId();
            socket = new Socket("127.0.0.1", app.server.longLinkPort());
            out = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(this::read);
            reader.setDaemon(true);
            reader.start();
            assertEquals(Common.Code.SUCCESS, request(Cmd.Id.REGISTER_VALUE, ChatMessage.RegisterUserReq.newBuilder()
                    .setToken(user[2]).setDeviceId(deviceId).build()).getCode());
            phones.add(this);
        }

        private void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    in.readInt();   // magic and product id
                    int cmdId = in.readInt();
                    int sequence = in.readInt();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    received.add(new Frame(cmdId, sequence, body));
                }
            } catch (IOException closed) {
                // the phone is off
            }
        }

        Common.Rsp request(int cmdId, MessageLite body) throws IOException {
            int mine = ++sequence;
            byte[] bytes = body.toByteArray();
            out.writeShort(0x110);
            out.writeShort(0xc8);
            out.writeInt(cmdId);
            out.writeInt(mine);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            return await(() -> received.stream().filter(f -> f.sequence() == mine).findFirst().orElse(null)).rsp();
        }

        /** One content of type text for the app's device; returns the server's message id. */
        String send(String conversationId, String to, String message, boolean encrypted) throws IOException {
            Common.Rsp rsp = request(Cmd.Id.PRIVATE_CHAT_MESSAGE_VALUE, ChatMessage.SendMessageReq.newBuilder()
                    .setId(UUID.randomUUID().toString())
                    .setConversation(ChatMessage.Conversation.newBuilder().setConversationId(conversationId)
                            .setConversationType(ChatMessage.ConversationType.PRIVATE).setDeviceId(deviceId)
                            .setSender(user[0]).setReceiver(to))
                    .addContent(ChatMessage.Content.newBuilder().setIdentifier(to)
                            .setDeviceId(BmUserCache.getInstance().getDeviceId()).setType(ChatMessage.Type.TEXT)
                            .setMessage(message).setEncrypted(encrypted))
                    .build());
            assertEquals(Common.Code.SUCCESS, rsp.getCode());
            return parse(ChatMessage.SendMessageRsp.parser(), rsp).getId();
        }

        /** The pushes 2001 this phone got. */
        List<ChatMessage.PushMessage> chats() {
            List<ChatMessage.PushMessage> chats = new ArrayList<>();
            for (Frame frame : received) {
                if (frame.sequence() == 0 && frame.cmdId() == Cmd.Id.PUSH_CHAT_MESSAGE_VALUE) {
                    chats.add(parse(ChatMessage.PushMessage.parser(), frame.rsp()));
                }
            }
            return chats;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A text as the app writes it in the clear: its JSON, AES-encrypted with the conversation id. */
    private static String aes(String text, String conversationId) throws Exception {
        TextMessage message = new TextMessage();
        message.setOriginText(text);
        return AESUtil.aesEncryptString(new Gson().toJson(message), conversationId);
    }

    private static String conversationId(String me, String other) {
        return await(() -> {
            String id = SessionModel.getInstance(SessionModel.class).getConversationId(me, other);
            return id.isEmpty() ? null : id;
        });
    }

    private static ChatFragmentPresenter chats(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                return ((ChatFragment) fragment).getPresenter();
            }
        }
        throw new AssertionError("no conversation list");
    }

    private static ChatInfo row(ChatFragmentPresenter list, String conversationId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (conversationId.equals(list.getAdapter().getItem(i).getConversionId())) {
                return list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void j14AFriendsTextReachesThisDeviceOnceAndShowsInTheConversationList() throws Exception {
        String[] me = app.signIn("13800000111", "李", "雷");
        Phone friend = new Phone("13800000112");
        befriend(friend.user, me);
        String conversationId = conversationId(me[0], friend.user[0]);
        ChatFragmentPresenter list = chats(Robolectric.buildActivity(MainActivity.class).setup().get());
        List<String> got = new CopyOnWriteArrayList<>();
        Observer<IMMessage> incoming = message -> got.add(message.getMessageId());
        BMUIHelper.getInstance().getMsgObservable().registerReceiveMessageObserver(incoming, true);

        String id = friend.send(conversationId, me[0], aes("hello Lei", conversationId), false);
        await(() -> {
            ChatInfo row = row(list, conversationId);
            return row != null && "hello Lei".equals(row.getLastMessage()) ? true : null;
        });
        assertEquals(1, row(list, conversationId).getUnreadCount());
        await(() -> app.printed("long link 2100 -> SUCCESS") ? true : null);

        // acknowledged, it is not pushed again when the device registers again
        int registered = app.console.toString().split("long link registered: user " + me[1] + " device").length;
        IMClient.getInstance().changeIP(new GateWayConfig("127.0.0.1",
                new int[] {app.server.longLinkPort()}, app.server.shortLinkPort()));
        await(() -> app.console.toString().split("long link registered: user " + me[1] + " device").length > registered ? true : null);
        AppDriver.sleep(500);
        assertEquals(List.of(id), got.stream().filter(id::equals).toList());
        // and the sender's own device got no copy
        assertTrue(friend.chats().stream().allMatch(push -> push.getConversationMessagesList().stream()
                .allMatch(messages -> messages.getContentList().stream().noneMatch(c -> id.equals(c.getId())))));
        BMUIHelper.getInstance().getMsgObservable().registerReceiveMessageObserver(incoming, false);
    }
}
