package com.bm.common.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Push {
    private Push() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface PushBodyOrBuilder extends MessageLiteOrBuilder {
        int getCmdId();

        ByteString getBody();
    }

    public static final class PushBody extends GeneratedMessageLite<PushBody, PushBody.Builder> implements PushBodyOrBuilder {
        private int cmdId_;
        public static final int CMDID_FIELD_NUMBER = 1;
        private ByteString body_;
        public static final int BODY_FIELD_NUMBER = 2;
        private static final PushBody DEFAULT_INSTANCE;
        private static volatile Parser<PushBody> PARSER;

        private PushBody() {
            this.body_ = ByteString.EMPTY;
        }

        @Override
        public int getCmdId() {
            return this.cmdId_;
        }

        private void setCmdId(int value) {
            this.cmdId_ = value;
        }

        private void clearCmdId() {
            this.cmdId_ = 0;
        }

        @Override
        public ByteString getBody() {
            return this.body_;
        }

        private void setBody(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.body_ = value;
            }
        }

        private void clearBody() {
            this.body_ = getDefaultInstance().getBody();
        }

        public static PushBody parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushBody parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushBody parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushBody parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushBody parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushBody parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushBody parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushBody parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushBody parseDelimitedFrom(InputStream input) throws IOException {
            return (PushBody) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushBody parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PushBody) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushBody parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushBody parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PushBody prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PushBody();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"cmdId_", "body_"};
                    String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\n";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PushBody> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushBody.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PushBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PushBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new PushBody();
            GeneratedMessageLite.registerDefaultInstance(PushBody.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PushBody, Builder> implements PushBodyOrBuilder {
            private Builder() {
                super(PushBody.DEFAULT_INSTANCE);
            }

            @Override
            public int getCmdId() {
                return ((PushBody) this.instance).getCmdId();
            }

            public Builder setCmdId(int value) {
                this.copyOnWrite();
                ((PushBody) this.instance).setCmdId(value);
                return this;
            }

            public Builder clearCmdId() {
                this.copyOnWrite();
                ((PushBody) this.instance).clearCmdId();
                return this;
            }

            @Override
            public ByteString getBody() {
                return ((PushBody) this.instance).getBody();
            }

            public Builder setBody(ByteString value) {
                this.copyOnWrite();
                ((PushBody) this.instance).setBody(value);
                return this;
            }

            public Builder clearBody() {
                this.copyOnWrite();
                ((PushBody) this.instance).clearBody();
                return this;
            }
        }
    }

    public interface PushNotifyMessageOrBuilder extends MessageLiteOrBuilder {
        List<PushBody> getBodyList();

        PushBody getBody(int index);

        int getBodyCount();

        long getSequence();
    }

    public static final class PushNotifyMessage extends GeneratedMessageLite<PushNotifyMessage, PushNotifyMessage.Builder> implements PushNotifyMessageOrBuilder {
        public static final int BODY_FIELD_NUMBER = 1;
        private Internal.ProtobufList<PushBody> body_;
        public static final int SEQUENCE_FIELD_NUMBER = 2;
        private long sequence_;
        private static final PushNotifyMessage DEFAULT_INSTANCE;
        private static volatile Parser<PushNotifyMessage> PARSER;

        private PushNotifyMessage() {
            this.body_ = emptyProtobufList();
        }

        @Override
        public List<PushBody> getBodyList() {
            return this.body_;
        }

        public List<? extends PushBodyOrBuilder> getBodyOrBuilderList() {
            return this.body_;
        }

        @Override
        public int getBodyCount() {
            return this.body_.size();
        }

        @Override
        public PushBody getBody(int index) {
            return (PushBody) this.body_.get(index);
        }

        public PushBodyOrBuilder getBodyOrBuilder(int index) {
            return (PushBodyOrBuilder) this.body_.get(index);
        }

        private void ensureBodyIsMutable() {
            if (!this.body_.isModifiable()) {
                this.body_ = GeneratedMessageLite.mutableCopy(this.body_);
            }

        }

        private void setBody(int index, PushBody value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.ensureBodyIsMutable();
                this.body_.set(index, value);
            }
        }

        private void setBody(int index, PushBody.Builder builderForValue) {
            this.ensureBodyIsMutable();
            this.body_.set(index, builderForValue.build());
        }

        private void addBody(PushBody value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.ensureBodyIsMutable();
                this.body_.add(value);
            }
        }

        private void addBody(int index, PushBody value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.ensureBodyIsMutable();
                this.body_.add(index, value);
            }
        }

        private void addBody(PushBody.Builder builderForValue) {
            this.ensureBodyIsMutable();
            this.body_.add(builderForValue.build());
        }

        private void addBody(int index, PushBody.Builder builderForValue) {
            this.ensureBodyIsMutable();
            this.body_.add(index, builderForValue.build());
        }

        private void addAllBody(Iterable<? extends PushBody> values) {
            this.ensureBodyIsMutable();
            AbstractMessageLite.addAll(values, this.body_);
        }

        private void clearBody() {
            this.body_ = emptyProtobufList();
        }

        private void removeBody(int index) {
            this.ensureBodyIsMutable();
            this.body_.remove(index);
        }

        @Override
        public long getSequence() {
            return this.sequence_;
        }

        private void setSequence(long value) {
            this.sequence_ = value;
        }

        private void clearSequence() {
            this.sequence_ = 0L;
        }

        public static PushNotifyMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushNotifyMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushNotifyMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushNotifyMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushNotifyMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushNotifyMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushNotifyMessage parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushNotifyMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushNotifyMessage parseDelimitedFrom(InputStream input) throws IOException {
            return (PushNotifyMessage) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushNotifyMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PushNotifyMessage) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushNotifyMessage parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushNotifyMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PushNotifyMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PushNotifyMessage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"body_", PushBody.class, "sequence_"};
                    String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PushNotifyMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushNotifyMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PushNotifyMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PushNotifyMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new PushNotifyMessage();
            GeneratedMessageLite.registerDefaultInstance(PushNotifyMessage.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PushNotifyMessage, Builder> implements PushNotifyMessageOrBuilder {
            private Builder() {
                super(PushNotifyMessage.DEFAULT_INSTANCE);
            }

            @Override
            public List<PushBody> getBodyList() {
                return Collections.unmodifiableList(((PushNotifyMessage) this.instance).getBodyList());
            }

            @Override
            public int getBodyCount() {
                return ((PushNotifyMessage) this.instance).getBodyCount();
            }

            @Override
            public PushBody getBody(int index) {
                return ((PushNotifyMessage) this.instance).getBody(index);
            }

            public Builder setBody(int index, PushBody value) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).setBody(index, value);
                return this;
            }

            public Builder setBody(int index, PushBody.Builder builderForValue) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).setBody(index, builderForValue);
                return this;
            }

            public Builder addBody(PushBody value) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).addBody(value);
                return this;
            }

            public Builder addBody(int index, PushBody value) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).addBody(index, value);
                return this;
            }

            public Builder addBody(PushBody.Builder builderForValue) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).addBody(builderForValue);
                return this;
            }

            public Builder addBody(int index, PushBody.Builder builderForValue) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).addBody(index, builderForValue);
                return this;
            }

            public Builder addAllBody(Iterable<? extends PushBody> values) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).addAllBody(values);
                return this;
            }

            public Builder clearBody() {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).clearBody();
                return this;
            }

            public Builder removeBody(int index) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).removeBody(index);
                return this;
            }

            @Override
            public long getSequence() {
                return ((PushNotifyMessage) this.instance).getSequence();
            }

            public Builder setSequence(long value) {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).setSequence(value);
                return this;
            }

            public Builder clearSequence() {
                this.copyOnWrite();
                ((PushNotifyMessage) this.instance).clearSequence();
                return this;
            }
        }
    }

    public interface PushReceivedReqOrBuilder extends MessageLiteOrBuilder {
        String getIdentifier();

        ByteString getIdentifierBytes();

        long getDeviceId();

        long getSequence();
    }

    public static final class PushReceivedReq extends GeneratedMessageLite<PushReceivedReq, PushReceivedReq.Builder> implements PushReceivedReqOrBuilder {
        public static final int IDENTIFIER_FIELD_NUMBER = 1;
        private String identifier_;
        public static final int DEVICEID_FIELD_NUMBER = 2;
        private long deviceId_;
        public static final int SEQUENCE_FIELD_NUMBER = 3;
        private long sequence_;
        private static final PushReceivedReq DEFAULT_INSTANCE;
        private static volatile Parser<PushReceivedReq> PARSER;

        private PushReceivedReq() {
            this.identifier_ = "";
        }

        @Override
        public String getIdentifier() {
            return this.identifier_;
        }

        @Override
        public ByteString getIdentifierBytes() {
            return ByteString.copyFromUtf8(this.identifier_);
        }

        private void setIdentifier(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.identifier_ = value;
            }
        }

        private void clearIdentifier() {
            this.identifier_ = getDefaultInstance().getIdentifier();
        }

        private void setIdentifierBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.identifier_ = value.toStringUtf8();
            }
        }

        @Override
        public long getDeviceId() {
            return this.deviceId_;
        }

        private void setDeviceId(long value) {
            this.deviceId_ = value;
        }

        private void clearDeviceId() {
            this.deviceId_ = 0L;
        }

        @Override
        public long getSequence() {
            return this.sequence_;
        }

        private void setSequence(long value) {
            this.sequence_ = value;
        }

        private void clearSequence() {
            this.sequence_ = 0L;
        }

        public static PushReceivedReq parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushReceivedReq parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushReceivedReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushReceivedReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushReceivedReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PushReceivedReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PushReceivedReq parseFrom(InputStream input) throws IOException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushReceivedReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushReceivedReq parseDelimitedFrom(InputStream input) throws IOException {
            return (PushReceivedReq) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PushReceivedReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PushReceivedReq) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PushReceivedReq parseFrom(CodedInputStream input) throws IOException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PushReceivedReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PushReceivedReq) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PushReceivedReq prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PushReceivedReq();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"identifier_", "deviceId_", "sequence_"};
                    String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PushReceivedReq> parser = PARSER;
                    if (parser == null) {
                        synchronized (PushReceivedReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PushReceivedReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PushReceivedReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new PushReceivedReq();
            GeneratedMessageLite.registerDefaultInstance(PushReceivedReq.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PushReceivedReq, Builder> implements PushReceivedReqOrBuilder {
            private Builder() {
                super(PushReceivedReq.DEFAULT_INSTANCE);
            }

            @Override
            public String getIdentifier() {
                return ((PushReceivedReq) this.instance).getIdentifier();
            }

            @Override
            public ByteString getIdentifierBytes() {
                return ((PushReceivedReq) this.instance).getIdentifierBytes();
            }

            public Builder setIdentifier(String value) {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).setIdentifier(value);
                return this;
            }

            public Builder clearIdentifier() {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).clearIdentifier();
                return this;
            }

            public Builder setIdentifierBytes(ByteString value) {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).setIdentifierBytes(value);
                return this;
            }

            @Override
            public long getDeviceId() {
                return ((PushReceivedReq) this.instance).getDeviceId();
            }

            public Builder setDeviceId(long value) {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).setDeviceId(value);
                return this;
            }

            public Builder clearDeviceId() {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).clearDeviceId();
                return this;
            }

            @Override
            public long getSequence() {
                return ((PushReceivedReq) this.instance).getSequence();
            }

            public Builder setSequence(long value) {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).setSequence(value);
                return this;
            }

            public Builder clearSequence() {
                this.copyOnWrite();
                ((PushReceivedReq) this.instance).clearSequence();
                return this;
            }
        }
    }
}
