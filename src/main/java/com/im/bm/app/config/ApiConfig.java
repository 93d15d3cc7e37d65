/*
 * Relative request paths for the server API, kept as constants that callers join to a base
 * address. Paths are grouped by the prefix of the area they belong to: user, conversation,
 * contact, file or gateway. Fields in an interface are implicitly public, static and final, so any
 * class can read them without implementing the interface.
 */
package com.im.bm.app.config;

public interface ApiConfig {

  String GET_SMS = "/user/getSms";
  String GET_IDKEY = "/user/getIdentityKey";
  String INIT_PREKEY = "/user/initPreKeyBundle";
  String VERIFYSMS = "/user/verifySms";
  String VERIFYIDENTITYKEY = "/user/verifyIdentityKey";
  String REFRESH_TOKEN = "/user/refreshToken";
  String GET_DEVICELIST = "/user/getDeviceList";
  String QUIT_DEVICE = "/user/quitDevice";
  /**
   * The name differs from the path: this constant points at the user delete endpoint.
   */
  String USERLOGOUT = "/user/delete";
  String NEW_DEVICE_INIT = "/conversation/newDeviceInit";
  String USERFEEDBACK = "/user/feedback";
  String USER_INFO = "/user/getUserInfo";
  String GET_PKB = "/user/distributePreKey";
  String CREATE_CONVERSATION = "/conversation/create";
  String CONVERSATION_LIST = "/conversation/list";
  String CHANGEPHONE = "/user/changePhoneNumber";
  String GETPHONECONTACT = "/contact/getPhoneContact";
  String GETUSERSETTING = "/user/getUserSetting";
  String UPDATEUSERSETTING = "/user/updateUserSetting";
  String SET_TOP = "/conversation/setTop";
  String SET_REMARK = "/contact/setRemark";
  String ADDTO_BLACKLIST = "/contact/addToBlackList";
  String SET_BURN_READ = "/conversation/setBurnAfterRead";
  String SET_NODISTURB = "/conversation/setNoDisturb";
  String SETENCRYPTED = "/conversation/setEncrypted";
  /**
   * Holds the same path as SET_NODISTURB, so either constant reaches the same endpoint.
   */
  String CONVERSATION_SETNODISTURB = "/conversation/setNoDisturb";
  String SEARCH_CONTACTS = "/contact/search";
  String ONLINE_STATUS = "/user/getUserOnlineStatus";

  String PULL_CONTACTS = "/contact/contactList";
  String PULL_BLACKLIST = "/contact/blacklist";
  String APPLY_CONTACTS = "/contact/apply";
  String APPLY_LIST_CONTACTS = "/contact/contactApplyList";
  String APPLY_OPERATE = "/contact/contactApplyOperate";
  String DELETE_CONTACT = "/contact/delete";
  String CONTACTS_INFO = "/contact/getDetail";
  String UPLOAD_INFO = "/file/uploadInfo";
  String ALL_RECALL = "/conversation/allRecall";
  String UPDATE_USER_INFO = "/user/updateUserInfo";
  String JOIN_GROUP_BYQR = "/conversation/joinGroupConversation";
  String CONVERSATION_GET_GROUP_INFO = "/conversation/getGroupConversationDetail";
  String CONVERSATION_EDIT_GROUP_INFO = "/conversation/editGroupConversationDetail";
  String ADD_MEMBERS = "/conversation/addGroupConversationMember";
  String DEL_MEMBERS = "/conversation/delGroupConversationMember";
  String QUIT_MEMBERS = "/conversation/quitGroupConversation";
  String CONVERSATION_REBUILD = "/conversation/rebuild";
  String CONVERSATION_GET_ADDRESSLIST = "/conversation/getAddressList";
  /**
   * Holds the same path as QUIT_MEMBERS.
   */
  String CONVERSATION_QUIT_GROUP = "/conversation/quitGroupConversation";
  String CONVERSATION_BATCH_CREATE = "/conversation/batchCreate";
  String GROUP_SAVE_TO_CONTACT = "/conversation/saveToAddressList";
  /**
   * Unlike the other constants, this path is under the gateway prefix.
   */
  String GET_GATEWAY = "/gateway/info";
  String LOGIN = "/user/login";
  String UPDATE_PREYKEY = "/user/updatePreKeyBundle";
}
