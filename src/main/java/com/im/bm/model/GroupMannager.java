/*
 * Sends group conversation requests to the server and, for some responses, updates the local group
 * store before telling the caller. Each request method fills a request builder, builds a
 * BmTaskWrapper for the long-link host with short-channel support, adds the cached token as a
 * header when one exists, attaches a callback and submits the task through IMClient. Fetching
 * group info or the group list hands the response to GroupModel for storage; quitting a group
 * deletes the local record after the caller is told. Editing and joining pass the caller's
 * callback straight to the task with no local write. The class is a lazily created singleton with
 * no other state.
 */
package com.im.bm.model;

import com.bm.common.proto.Common;
import com.bm.common.proto.Conversation;
import com.im.bm.app.config.GateWayConfig;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.entity.GroupInfo;
import com.im.bm.network.BaseCallback;
import com.im.imlib.BmTaskWrapper;
import com.im.imlib.IMClient;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 需要做网络请求和操作interface部分内容，统一放在这里管理
 */
public class GroupMannager {

    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls
     * create only one object.
     */
    private static GroupMannager instance = null;

    synchronized public static  GroupMannager getInstance(){
        if (instance == null){
            instance = new GroupMannager();
        }

        return instance;
    }

    private GroupMannager(){

    }



    /**
     * 获取群信息
     * @param conversationId
     * @param realCallback
     */
    public void getGroupInfo(String conversationId, final BaseCallback<GroupInfo> realCallback) {
        // Wraps the caller's callback so that the network response is stored first and the caller
        // receives the stored GroupInfo instead of the raw response.
        BaseCallback<Conversation.GroupConversationDetailRsp> callback =
                new BaseCallback<Conversation.GroupConversationDetailRsp>() {
            @Override
            public void onSucc(Conversation.GroupConversationDetailRsp rsp) {
                // A storage error is reported through onFaild with an empty message, so the caller
                // cannot tell it apart from a server failure by the message.
                GroupModel.getInstance(GroupModel.class).addOrUpdateGroupInfo(conversationId,rsp).subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) {
                        if (realCallback != null) {
                            realCallback.onSucc(groupInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (realCallback != null) {
                            realCallback.onFaild("");
                        }
                    }
                });
            }

            @Override
            public void onFaild(String msg) {
                if (realCallback != null) {
                    realCallback.onFaild(msg);
                }
            }
        };

        Conversation.GroupConversationDetailReq.Builder req = Conversation.GroupConversationDetailReq.newBuilder();
        req.setConversationId(conversationId);

        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("/conversation/getGroupConversationDetail")
                .shortChannelSupport(true);
                // The token header is added only when a token is cached; otherwise the request is
                // sent without it.
                if (com.im.bm.db.BmUserCache.getInstance().getToken() != null) {
                    builder.header(com.im.bm.db.BmUserCache.getInstance().getToken());
                }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        // The Common.Rsp builder goes to the wrapper together with the request.
        BmTaskWrapper wrapper = builder.build(req, rsp);

        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }



    /**
     * 退出群聊
     * @param conversationId
     * @param callback
     */
    public void quitGroupConversation(final String conversationId, final BaseCallback<Conversation.QuitGroupConversationRsp> callback) {
        // Wraps the caller's callback: on success the caller is notified first, then the local
        // group record is deleted without waiting; the result and any error of that deletion are
        // discarded.
        BaseCallback<Conversation.QuitGroupConversationRsp> realcallback = new BaseCallback<Conversation.QuitGroupConversationRsp>() {
            @Override
            public void onSucc(Conversation.QuitGroupConversationRsp rsp) {
                if (callback != null) {
                    callback.onSucc(rsp);
                }
                GroupModel.getInstance(GroupModel.class)
                        .deleteGroupInfo(conversationId)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
            }

            @Override
            public void onFaild(String msg) {
                if (callback != null) {
                    callback.onFaild(msg);
                }
            }
        };

        Conversation.QuitGroupConversationReq.Builder req = Conversation.QuitGroupConversationReq.newBuilder();
        req.setConversationId(conversationId);
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("/conversation/quitGroupConversation")
                .shortChannelSupport(true);
                if (com.im.bm.db.BmUserCache.getInstance().getToken() != null) {
                    builder.header(com.im.bm.db.BmUserCache.getInstance().getToken());
                }
        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();
        BmTaskWrapper wrapper = builder.build(req, rsp);

        wrapper.callback(realcallback);
        IMClient.getInstance().sendTask(wrapper);
    }


    /**
     * /修改群信息接口
     * @param avatar
     * @param name
     * @param notice
     * @param conversationId
     * @param callback
     */
    public void editGroupInfo(String avatar, String name, String notice, final String conversationId, final BaseCallback<Conversation.EditGroupConversationDetailRsp> callback) {

        Conversation.EditGroupConversationDetailReq.Builder req = Conversation.EditGroupConversationDetailReq.newBuilder();
        req.setAvatar(avatar);
        req.setName(name);
        req.setNotice(notice);
        req.setConversationId(conversationId);

        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("/conversation/editGroupConversationDetail")
                .shortChannelSupport(true);
                if (com.im.bm.db.BmUserCache.getInstance().getToken() != null) {
                    builder.header(com.im.bm.db.BmUserCache.getInstance().getToken());
                }

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();

        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * 加入群
     * @param conversationId
     * @param invitedIdentifier
     * @param type
     * @param callback
     */
    public void joinGroup(String conversationId, String invitedIdentifier, Common.JoinType type,final BaseCallback<Conversation.JoinGroupConversationRsp> callback) {

        Conversation.JoinGroupConversationReq.Builder req = Conversation.JoinGroupConversationReq.newBuilder();
        req.setConversationId(conversationId);
        req.setFromIdentifier(invitedIdentifier);
        // Requires BmUserCache to hold a user, because its identifier is read while the request is
        // being built.
        req.setInvitedIdentifier(BmUserCache.getInstance().getBMUser().getIdentifier());
        req.setType(type);
        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("/conversation/joinGroupConversation")
                .shortChannelSupport(true);

        if (com.im.bm.db.BmUserCache.getInstance().getToken() != null) {
            builder.header(com.im.bm.db.BmUserCache.getInstance().getToken());
        }

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();

        BmTaskWrapper wrapper = builder.build(req, rsp);
        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

    /**
     * 获取群列表，和从网络拖取群信息一样的实现方案
     * @param lastUpdateTimestamp
     * @param realCallback
     */
    public void getCroupList(long lastUpdateTimestamp, final BaseCallback<Conversation.AddressListRsp> realCallback) {
        BaseCallback<Conversation.AddressListRsp> callback = new BaseCallback<Conversation.AddressListRsp>() {
            @Override
            public void onSucc(Conversation.AddressListRsp rsp) {
                // Fire-and-forget save: its result and errors are ignored, so a storage failure
                // does not reach realCallback.
                GroupModel.getInstance(GroupModel.class)
                        .addOrUpdateGroupInfo(rsp.getAddressListInfoList())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
                if (realCallback != null) {
                    realCallback.onSucc(rsp);
                }
            }

            @Override
            public void onFaild(String msg) {
                if (realCallback != null) {
                    realCallback.onFaild(msg);
                }
            }
        };

        Conversation.AddressListReq.Builder req = Conversation.AddressListReq.newBuilder();
        req.setLastUpdateTimestamp(lastUpdateTimestamp);

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();

        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("/conversation/getAddressList")
                .shortChannelSupport(true);

        if (com.im.bm.db.BmUserCache.getInstance().getToken() != null) {
            builder.header(com.im.bm.db.BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);

        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }


    /**
     * Uses the same getAddressList request as getCroupList, but waits for the save and passes the
     * stored GroupInfo list to the caller.
     */
    public void getGroupInfoList(long lastUpdateTimestamp, final BaseCallback<List<GroupInfo>> realCallback) {
        BaseCallback<Conversation.AddressListRsp> callback = new BaseCallback<Conversation.AddressListRsp>() {
            @Override
            public void onSucc(Conversation.AddressListRsp rsp) {

                // The caller is notified only after storage completes; a storage error becomes
                // onFaild with an empty message.
                GroupModel.getInstance(GroupModel.class)
                        .addOrUpdateGroupInfo(rsp.getAddressListInfoList())
                        .subscribe(new Consumer<List<GroupInfo>>() {
                            @Override
                            public void accept(List<GroupInfo> groupInfos) {
                                if (realCallback != null) {
                                    realCallback.onSucc(groupInfos);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (realCallback != null) {
                                    realCallback.onFaild("");
                                }
                            }
                        });
            }

            @Override
            public void onFaild(String msg) {
                if (realCallback != null) {
                    realCallback.onFaild(msg);
                }
            }
        };

        // A lastUpdateTimestamp is sent so the server can limit the list to groups changed after
        // that time.
        Conversation.AddressListReq.Builder req = Conversation.AddressListReq.newBuilder();
        req.setLastUpdateTimestamp(lastUpdateTimestamp);

        Common.Rsp.Builder rsp = Common.Rsp.newBuilder();

        BmTaskWrapper.Builder builder = new BmTaskWrapper.Builder()
                .host(GateWayConfig.LONG_LINK_HOST)
                .path("/conversation/getAddressList")
                .shortChannelSupport(true);

        if (com.im.bm.db.BmUserCache.getInstance().getToken() != null) {
            builder.header(com.im.bm.db.BmUserCache.getInstance().getToken());
        }
        BmTaskWrapper wrapper = builder.build(req, rsp);

        wrapper.callback(callback);
        IMClient.getInstance().sendTask(wrapper);
    }

}
