package com.im.bm.model.IModel;

import com.bm.common.proto.Common;
import com.bm.common.proto.Contact;
import com.bm.common.proto.User;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.chat.listener.SafeCodeListener;

import java.util.List;

/**
 * Server calls for login, device and key setup, contacts, blacklist and user settings. Most
 * results come back through a BaseCallback. getIdentityKey instead reports to a SafeCodeListener,
 * and getContactInfo delivers a ContactEntity rather than a protobuf response. In updateUserInfo,
 * gender (int) comes before icon (String), which is not the order of the doc list. nickName,
 * descr, menuName, zones, address, email and phone are consecutive Strings, so a misplaced
 * argument among them still compiles. getContactList, getBlackList and applyContactList each take
 * a long timestamp. updatePreKeyBundle and initPreKeyBundle accept the same User.UserPreKeyBundle
 * builder type, so the compiler cannot catch a call made to the wrong one of the two.
 */
public interface IUser {
    /**
     * @param phone
     * @param phoneCountryCode
     * @param listener
     */
    void getSmsCodeCall(String phone, int phoneCountryCode, BaseCallback<Common.Rsp> listener);

    /**
     * 获取用户信息
     *
     * @param userId
     */
    void getUserInfo(String userId, BaseCallback<User.UserInfoRsp> userInfoBack);

    /**
     * 登录
     *
     * @param account
     * @param password
     * @param loginDeviceData
     * @param resultBack
     */
    void userLogin(String account, String password, String loginDeviceData, BaseCallback<User.LoginRsp> resultBack);

    /**
     * 新设备创建
     *
     * @param identityPublicKey
     * @param callBack
     */
    void newDeviceInit(String identityPublicKey, BaseCallback<Common.Rsp> callBack);

    /**
     * 颁发预签名密钥
     *
     * @param devices
     * @param pushToSelf
     * @param callBack
     */
    void distributePreKey(List<String> devices, boolean pushToSelf, BaseCallback<User.DistributePreKeyRsp> callBack);

    /**
     * 获取安全码
     *
     * @param fingerprint
     * @param verifyCodeHandle
     */
    void getIdentityKey(String fingerprint, SafeCodeListener verifyCodeHandle);

    /**
     * 出示签名密钥
     *
     * @param identityKeyInfo
     * @param callback
     */
    void verifyCode(VerifyCodeInfo identityKeyInfo, BaseCallback<User.VerifyIdentityKeyRsp> callback);

    /**
     * 获取设备列表
     *
     * @param callback
     */
    void getDeviceList(BaseCallback<User.GetDeviceListRsp> callback);

    /**
     * 退出设备
     *
     * @param deviceType
     * @param deviceId
     * @param callback
     */
    void quitDevice(int deviceType, String deviceId, BaseCallback<User.QuitDeviceRsp> callback);

    /**
     * 获取用户信息
     *
     * @param userId
     * @param callback
     */
    void getContactInfo(String userId, BaseCallback<ContactEntity> callback);

    /**
     * 获取通讯录
     *
     * @param timestamp
     * @param callback
     */
    void getContactList(long timestamp, BaseCallback<Contact.ContactListRsp> callback);

    /**
     * 更新用户信息
     *
     * @param birthday
     * @param nickName
     * @param descr
     * @param menuName
     * @param zones
     * @param address
     * @param email
     * @param phone
     * @param icon
     * @param gender
     * @param listener
     */
    void updateUserInfo(long birthday, String nickName, String descr, String menuName, String zones,
                        String address, String email, String phone, int gender, String icon, BaseCallback<User.UserInfoRsp> listener);

    /**
     * 获取黑名单
     *
     * @param timestamp
     * @param callback
     */
    void getBlackList(long timestamp, BaseCallback<Contact.BlacklistRsp> callback);

    /**
     * 加好友请求
     *
     * @param id
     * @param source
     * @param listener
     */
    void addContact(String id, int source, BaseCallback<Common.Rsp> listener);

    /**
     * 申请列表
     *
     * @param timestamp
     * @param callback
     */
    void applyContactList(long timestamp, BaseCallback<Contact.ContactApplyListRsp> callback);

    /**
     * 通过好友请求
     *
     * @param applyId
     * @param applyType
     * @param callback
     */
    void agreeForContact(String applyId, Contact.ContactApplyOperateType applyType, BaseCallback<Contact.ContactApplyOperateRsp> callback);

    /**
     * 添加黑名单
     *
     * @param userId
     * @param flag
     * @param callback
     */
    void addToBlackListReq(String userId, boolean flag, BaseCallback<Contact.AddToBlackListRsp> callback);

    /**
     * 删除好友
     *
     * @param userId
     * @param callback
     */
    void deleteContact(String userId, BaseCallback<Contact.ContactDeleteReq> callback);

    /**
     * 更新公钥
     *
     * @param userPreKeyBundle
     * @param callback
     */
    void updatePreKeyBundle(User.UserPreKeyBundle.Builder userPreKeyBundle, BaseCallback<Common.Rsp> callback);

    /**
     * @param userPreKeyBundle
     * @param callback
     */
    void initPreKeyBundle(User.UserPreKeyBundle.Builder userPreKeyBundle, BaseCallback<Common.Rsp> callback);

    /**
     * 获取注册信息
     *
     * @param image
     * @param callback
     */
    void getGatewayInfo(String image, BaseCallback<User.GetGatewayInfoRsp> callback);

    /**
     * 设置备注,描述
     *
     * @param userId
     * @param name
     * @param callback
     */
    void setRemark(String userId, String name, BaseCallback<Contact.SetRemarkRsp> callback);

    /**
     * 获取通讯录成员在线状态
     *
     * @param usrId
     * @param callback
     */
    void getUserOnlineStatus(String usrId, BaseCallback<User.GetUserOnlineStatusRsp> callback);

    /**
     * 获取用户设置
     */
    void getUserSetting(String userId, BaseCallback<User.GetUserSettingRsp> callback);

    /**
     * 更新用户设置
     */
    void updateUserSetting(BMUserSettings settings, BaseCallback<User.GetUserSettingRsp> callback);

    /**
     * 检索通讯录
     *
     * @param key
     */
    void searchContacts(String key, BaseCallback<Contact.SearchContactRsp> callback);

    /**
     * 检索通讯录
     */
    void getPhoneContact(List<String> search_keys, final BaseCallback<Contact.PhoneContactRsp> phoneContactRspBaseCallback);

    /**
     * 意见反馈
     */
    void feedbackReq(String feedback, List<String> pictures, final BaseCallback<User.FeedbackRsp> feedbackRspBaseCallback);
}
