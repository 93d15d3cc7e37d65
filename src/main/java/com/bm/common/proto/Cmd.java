package com.bm.common.proto;

/**
 * Holder for the command Id enum. It has no instances and no state of its own.
 */
public final class Cmd {
    /**
     * Private so the class cannot be instantiated, since it only groups static members.
     */
    private Cmd() {
    }

    /**
     * Does nothing because this class declares no extensions. Calling it leaves the registry
     * unchanged, so it is safe to call any number of times.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf enum {@code Id}
     */
    public enum Id
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * ZERO = 0;
         */
        ZERO(0),
        /**
         * QUIT = 1;
         */
        QUIT(1),
        /**
         * HEART = 6;
         */
        HEART(6),
        /**
         * PING = 9;
         */
        PING(9),
        /**
         * 通用消息指令
         *
         * <pre> 私聊消息 </pre>
         *
         * <code>PRIVATE_CHAT_MESSAGE = 1000;</code>
         */
        PRIVATE_CHAT_MESSAGE(1000),
        /**
         * 群聊消息
         *
         * <code>GROUP_CHAT_MESSAGE = 1100;</code>
         */
        GROUP_CHAT_MESSAGE(1100),
        /**
         * <code>BATCH_CHAT_MESSAGE = 1200;</code>
         */
        BATCH_CHAT_MESSAGE(1200),
        /**
         * <pre> 注册指令 </pre>
         *
         * <code>REGISTER = 1001;</code>
         */
        REGISTER(1001),
        /**
         * 需要重连
         *
         * <code>NEED_REGISTER_AGAIN = 1002;</code>
         */
        NEED_REGISTER_AGAIN(1002),
        /**
         * <pre> 主动推送 </pre>
         *
         * <code>PUSH = 2000;</code>
         */
        PUSH(2000),
        /**
         * <pre> 消息内容推送 </pre>
         *
         * <code>PUSH_CHAT_MESSAGE = 2001;</code>
         */
        PUSH_CHAT_MESSAGE(2001),
        /**
         * <pre> 消息状态推送 </pre>
         *
         * <code>PUSH_MESSAGE_STATUS = 2002;</code>
         */
        PUSH_MESSAGE_STATUS(2002),
        /**
         * <code>PUSH_NOTIFY = 2003;</code>
         */
        PUSH_NOTIFY(2003),
        /**
         * <pre> 推送接收 </pre>
         *
         * <code>PUSH_RECEIVED = 2100;</code>
         */
        PUSH_RECEIVED(2100),
        /**
         * <code>NOTIFY_PUSH_RECEIVED = 2200;</code>
         */
        NOTIFY_PUSH_RECEIVED(2200),
        /**
         * <pre> 用户状态改变 </pre>
         *
         * <code>UPDATE_STATUS = 3000;</code>
         */
        UPDATE_STATUS(3000),
        /**
         * <pre> 更新同步类型cmdId对应的服务器时间 </pre>
         *
         * <code>UPDATE_CMDID_TIMESTAMP = 4000;</code>
         */
        UPDATE_CMDID_TIMESTAMP(4000),
        /**
         * <pre> 撤回消息 </pre>
         *
         * <code>WITHDRAW_MESSAGE = 5000;</code>
         */
        WITHDRAW_MESSAGE(5000),
        /**
         * 用户设备信息
         *
         * <code>DEVICES_INFO = 6000;</code>
         */
        DEVICES_INFO(6000),
        /**
         * <code>CALL_REQUEST = 9000;</code>
         */
        CALL_REQUEST(9000),
        /**
         * <code>ANSWER_REQUEST = 9100;</code>
         */
        ANSWER_REQUEST(9100),
        /**
         * <pre> 通话状态改变 </pre>
         *
         * <code>CALL_CHANGE_STATUS = 9200;</code>
         */
        CALL_CHANGE_STATUS(9200),
        /**
         * <code>PUSH_CALL = 9300;</code>
         */
        PUSH_CALL(9300),
        /**
         * <code>PUSH_CALL_RECEIVED = 9400;</code>
         */
        PUSH_CALL_RECEIVED(9400),
        /**
         * <code>USER_INFO_CHANGE = 10101;</code>
         */
        USER_INFO_CHANGE(10101),
        /**
         * <pre> prekey剩余不足</pre>
         *
         * <code>USER_PREKEY_NOT_ENOUGH = 10102;</code>
         */
        USER_PREKEY_NOT_ENOUGH(10102),
        /**
         * <pre> 申请加好友 </pre>
         *
         * <code>CONTACT_APPLY = 10201;</code>
         */
        CONTACT_APPLY(10201),
        /**
         * <pre> 同意好友申请 </pre>
         *
         * <code>CONTACT_APPLY_AGREE = 10202;</code>
         */
        CONTACT_APPLY_AGREE(10202),
        /**
         * <pre> 拒绝好友申请 </pre>
         *
         * <code>CONTACT_APPLY_REFUSE = 10203;</code>
         */
        CONTACT_APPLY_REFUSE(10203),
        /**
         * <pre> 好友关系有变化 </pre>
         *
         * <code>CONTACT_CHANGE = 10204;</code>
         */
        CONTACT_CHANGE(10204),
        /**
         * <pre> 好友信息有变化 </pre>
         *
         * <code>CONTACT_INFO_CHANGE = 10205;</code>
         */
        CONTACT_INFO_CHANGE(10205),
        /**
         * <code>CONVERSATION_INFO_CHANGE = 10301;</code>
         */
        CONVERSATION_INFO_CHANGE(10301),
        /**
         * <pre> 设置有变化 </pre>
         *
         * <code>SETTING_CHANGE = 10401;</code>
         */
        SETTING_CHANGE(10401),
        /**
         * UNRECOGNIZED stands for any number not listed above. Its -1 is never a wire value:
         * forNumber(-1) returns null and getNumber throws for it, so nothing should read or send
         * this -1.
         */
        UNRECOGNIZED(-1),;

        /**
         * ZERO = 0;
         */
        public static final int ZERO_VALUE = 0;
        /**
         * QUIT = 1;
         */
        public static final int QUIT_VALUE = 1;
        /**
         * HEART = 6;
         */
        public static final int HEART_VALUE = 6;
        /**
         * PING = 9;
         */
        public static final int PING_VALUE = 9;
        /**
         * 通用消息指令
         *
         * <pre> 私聊消息 </pre>
         *
         * <code>PRIVATE_CHAT_MESSAGE = 1000;</code>
         */
        public static final int PRIVATE_CHAT_MESSAGE_VALUE = 1000;
        /**
         * 群聊消息
         *
         * <code>GROUP_CHAT_MESSAGE = 1100;</code>
         */
        public static final int GROUP_CHAT_MESSAGE_VALUE = 1100;
        /**
         * <code>BATCH_CHAT_MESSAGE = 1200;</code>
         */
        public static final int BATCH_CHAT_MESSAGE_VALUE = 1200;
        /**
         * <pre> 注册指令 </pre>
         *
         * <code>REGISTER = 1001;</code>
         */
        public static final int REGISTER_VALUE = 1001;
        /**
         * 需要重连
         *
         * <code>NEED_REGISTER_AGAIN = 1002;</code>
         */
        public static final int NEED_REGISTER_AGAIN_VALUE = 1002;
        /**
         * <pre> 主动推送 </pre>
         *
         * <code>PUSH = 2000;</code>
         */
        public static final int PUSH_VALUE = 2000;
        /**
         * <pre> 消息内容推送 </pre>
         *
         * <code>PUSH_CHAT_MESSAGE = 2001;</code>
         */
        public static final int PUSH_CHAT_MESSAGE_VALUE = 2001;
        /**
         * <pre> 消息状态推送 </pre>
         *
         * <code>PUSH_MESSAGE_STATUS = 2002;</code>
         */
        public static final int PUSH_MESSAGE_STATUS_VALUE = 2002;
        /**
         * <code>PUSH_NOTIFY = 2003;</code>
         */
        public static final int PUSH_NOTIFY_VALUE = 2003;
        /**
         * <pre> 推送接收 </pre>
         *
         * <code>PUSH_RECEIVED = 2100;</code>
         */
        public static final int PUSH_RECEIVED_VALUE = 2100;
        /**
         * <code>NOTIFY_PUSH_RECEIVED = 2200;</code>
         */
        public static final int NOTIFY_PUSH_RECEIVED_VALUE = 2200;
        /**
         * <pre> 用户状态改变 </pre>
         *
         * <code>UPDATE_STATUS = 3000;</code>
         */
        public static final int UPDATE_STATUS_VALUE = 3000;
        /**
         * <pre> 更新同步类型cmdId对应的服务器时间 </pre>
         *
         * <code>UPDATE_CMDID_TIMESTAMP = 4000;</code>
         */
        public static final int UPDATE_CMDID_TIMESTAMP_VALUE = 4000;
        /**
         * <pre> 撤回消息 </pre>
         *
         * <code>WITHDRAW_MESSAGE = 5000;</code>
         */
        public static final int WITHDRAW_MESSAGE_VALUE = 5000;
        /**
         * 用户设备信息
         *
         * <code>DEVICES_INFO = 6000;</code>
         */
        public static final int DEVICES_INFO_VALUE = 6000;
        /**
         * <code>CALL_REQUEST = 9000;</code>
         */
        public static final int CALL_REQUEST_VALUE = 9000;
        /**
         * <code>ANSWER_REQUEST = 9100;</code>
         */
        public static final int ANSWER_REQUEST_VALUE = 9100;
        /**
         * <pre> 通话状态改变 </pre>
         *
         * <code>CALL_CHANGE_STATUS = 9200;</code>
         */
        public static final int CALL_CHANGE_STATUS_VALUE = 9200;
        /**
         * <code>PUSH_CALL = 9300;</code>
         */
        public static final int PUSH_CALL_VALUE = 9300;
        /**
         * <code>PUSH_CALL_RECEIVED = 9400;</code>
         */
        public static final int PUSH_CALL_RECEIVED_VALUE = 9400;
        /**
         * <code>USER_INFO_CHANGE = 10101;</code>
         */
        public static final int USER_INFO_CHANGE_VALUE = 10101;
        /**
         * <pre> prekey剩余不足</pre>
         *
         * <code>USER_PREKEY_NOT_ENOUGH = 10102;</code>
         */
        public static final int USER_PREKEY_NOT_ENOUGH_VALUE = 10102;
        /**
         * <pre> 申请加好友 </pre>
         *
         * <code>CONTACT_APPLY = 10201;</code>
         */
        public static final int CONTACT_APPLY_VALUE = 10201;
        /**
         * <pre> 同意好友申请 </pre>
         *
         * <code>CONTACT_APPLY_AGREE = 10202;</code>
         */
        public static final int CONTACT_APPLY_AGREE_VALUE = 10202;
        /**
         * <pre> 拒绝好友申请 </pre>
         *
         * <code>CONTACT_APPLY_REFUSE = 10203;</code>
         */
        public static final int CONTACT_APPLY_REFUSE_VALUE = 10203;
        /**
         * <pre> 好友关系有变化 </pre>
         *
         * <code>CONTACT_CHANGE = 10204;</code>
         */
        public static final int CONTACT_CHANGE_VALUE = 10204;
        /**
         * <pre> 好友信息有变化 </pre>
         *
         * <code>CONTACT_INFO_CHANGE = 10205;</code>
         */
        public static final int CONTACT_INFO_CHANGE_VALUE = 10205;
        /**
         * <code>CONVERSATION_INFO_CHANGE = 10301;</code>
         */
        public static final int CONVERSATION_INFO_CHANGE_VALUE = 10301;
        /**
         * <pre> 设置有变化 </pre>
         *
         * <code>SETTING_CHANGE = 10401;</code>
         */
        public static final int SETTING_CHANGE_VALUE = 10401;
        /**
         * Lookup object handed to the protobuf runtime through internalGetValueMap. A single
         * shared instance is enough because it keeps no state and only forwards to forNumber.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                Id> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<Id>() {
                    // Returns null for numbers forNumber does not know, which is the same contract
                    // as forNumber itself.
                    public Id findValueByNumber(int number) {
                        return Id.forNumber(number);
                    }
                };
        /**
         * Wire number for this constant. It is set once in the constructor and never changes.
         */
        private final int value;

        /**
         * Each constant's argument must equal its matching *_VALUE constant and its case in
         * forNumber. A mismatch would make a constant fail to come back from its own number.
         */
        Id(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static Id valueOf(int value) {
            // Same result as forNumber, including null for unknown numbers. It is kept only so
            // older callers still compile.
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static Id forNumber(int value) {
            // This switch is the only number-to-constant table here. The value map, the verifier
            // and valueOf all go through it, so a new constant needs both its enum entry and a
            // case here. Order does not matter: 1001 and 1002 sit after 1200 and still resolve.
            switch (value) {
                case 0:
                    return ZERO;
                case 1:
                    return QUIT;
                case 6:
                    return HEART;
                case 9:
                    return PING;
                case 1000:
                    return PRIVATE_CHAT_MESSAGE;
                case 1100:
                    return GROUP_CHAT_MESSAGE;
                case 1200:
                    return BATCH_CHAT_MESSAGE;
                case 1001:
                    return REGISTER;
                case 1002:
                    return NEED_REGISTER_AGAIN;
                case 2000:
                    return PUSH;
                case 2001:
                    return PUSH_CHAT_MESSAGE;
                case 2002:
                    return PUSH_MESSAGE_STATUS;
                case 2003:
                    return PUSH_NOTIFY;
                case 2100:
                    return PUSH_RECEIVED;
                case 2200:
                    return NOTIFY_PUSH_RECEIVED;
                case 3000:
                    return UPDATE_STATUS;
                case 4000:
                    return UPDATE_CMDID_TIMESTAMP;
                case 5000:
                    return WITHDRAW_MESSAGE;
                case 6000:
                    return DEVICES_INFO;
                case 9000:
                    return CALL_REQUEST;
                case 9100:
                    return ANSWER_REQUEST;
                case 9200:
                    return CALL_CHANGE_STATUS;
                case 9300:
                    return PUSH_CALL;
                case 9400:
                    return PUSH_CALL_RECEIVED;
                case 10101:
                    return USER_INFO_CHANGE;
                case 10102:
                    return USER_PREKEY_NOT_ENOUGH;
                case 10201:
                    return CONTACT_APPLY;
                case 10202:
                    return CONTACT_APPLY_AGREE;
                case 10203:
                    return CONTACT_APPLY_REFUSE;
                case 10204:
                    return CONTACT_CHANGE;
                case 10205:
                    return CONTACT_INFO_CHANGE;
                case 10301:
                    return CONVERSATION_INFO_CHANGE;
                case 10401:
                    return SETTING_CHANGE;
                // Unknown numbers, including -1, give null rather than UNRECOGNIZED. For example,
                // forNumber(1001) is REGISTER, while forNumber(1500) is null, so callers must
                // check for null.
                default:
                    return null;
            }
        }

        /**
         * Hands the runtime the shared lookup instance. The same object is returned on every call.
         */
        public static com.google.protobuf.Internal.EnumLiteMap<Id>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Hands the runtime the shared verifier. Its answers follow forNumber.
         */
        public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
            return IdVerifier.INSTANCE;
        }

        /**
         * Gives the number sent on the wire, which is the same value passed to the constructor.
         */
        public final int getNumber() {
            // UNRECOGNIZED has no real number to send, so asking for one is an error rather than a
            // silent -1.
            if (this == UNRECOGNIZED) {
                throw new java.lang.IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * The protobuf lite runtime asks this verifier whether a number names a known constant.
         * The answer comes straight from forNumber, so it cannot drift from the switch.
         */
        private static final class IdVerifier implements
                com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                    new IdVerifier();

            @Override
            public boolean isInRange(int number) {
                // For example, isInRange(9200) is true, while isInRange(9250) and isInRange(-1)
                // are false.
                return Id.forNumber(number) != null;
            }
        }
    }
}
