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

public final class Sms {
    private Sms() {}


    public interface CountryCodeOrBuilder extends
            // @@protoc_insertion_point(interface_extends:CountryCode)
            MessageLiteOrBuilder {

        /**
         * <code>string Code = 1;</code>
         * @return The code.
         */
        String getCode();
        /**
         * <code>string Code = 1;</code>
         * @return The bytes for code.
         */
        ByteString
        getCodeBytes();

        /**
         * <code>string ChineseCountryName = 2;</code>
         * @return The chineseCountryName.
         */
        String getChineseCountryName();
        /**
         * <code>string ChineseCountryName = 2;</code>
         * @return The bytes for chineseCountryName.
         */
        ByteString
        getChineseCountryNameBytes();

        /**
         * <code>string EnglishCountryName = 3;</code>
         * @return The englishCountryName.
         */
        String getEnglishCountryName();
        /**
         * <code>string EnglishCountryName = 3;</code>
         * @return The bytes for englishCountryName.
         */
        ByteString
        getEnglishCountryNameBytes();
    }
    /**
     * Protobuf type {@code CountryCode}
     */
    public  static final class CountryCode extends
            GeneratedMessageLite<
                    CountryCode, CountryCode.Builder> implements
            // @@protoc_insertion_point(message_implements:CountryCode)
            CountryCodeOrBuilder {
        private CountryCode() {
            code_ = "";
            chineseCountryName_ = "";
            englishCountryName_ = "";
        }
        public static final int CODE_FIELD_NUMBER = 1;
        private String code_;
        /**
         * <code>string Code = 1;</code>
         * @return The code.
         */
        @Override
        public String getCode() {
            return code_;
        }
        /**
         * <code>string Code = 1;</code>
         * @return The bytes for code.
         */
        @Override
        public ByteString
        getCodeBytes() {
            return ByteString.copyFromUtf8(code_);
        }
        /**
         * <code>string Code = 1;</code>
         * @param value The code to set.
         */
        private void setCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            code_ = value;
        }
        /**
         * <code>string Code = 1;</code>
         */
        private void clearCode() {

            code_ = getDefaultInstance().getCode();
        }
        /**
         * <code>string Code = 1;</code>
         * @param value The bytes for code to set.
         */
        private void setCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            code_ = value.toStringUtf8();

        }

        public static final int CHINESECOUNTRYNAME_FIELD_NUMBER = 2;
        private String chineseCountryName_;
        /**
         * <code>string ChineseCountryName = 2;</code>
         * @return The chineseCountryName.
         */
        @Override
        public String getChineseCountryName() {
            return chineseCountryName_;
        }
        /**
         * <code>string ChineseCountryName = 2;</code>
         * @return The bytes for chineseCountryName.
         */
        @Override
        public ByteString
        getChineseCountryNameBytes() {
            return ByteString.copyFromUtf8(chineseCountryName_);
        }
        /**
         * <code>string ChineseCountryName = 2;</code>
         * @param value The chineseCountryName to set.
         */
        private void setChineseCountryName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            chineseCountryName_ = value;
        }
        /**
         * <code>string ChineseCountryName = 2;</code>
         */
        private void clearChineseCountryName() {

            chineseCountryName_ = getDefaultInstance().getChineseCountryName();
        }
        /**
         * <code>string ChineseCountryName = 2;</code>
         * @param value The bytes for chineseCountryName to set.
         */
        private void setChineseCountryNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            chineseCountryName_ = value.toStringUtf8();

        }

        public static final int ENGLISHCOUNTRYNAME_FIELD_NUMBER = 3;
        private String englishCountryName_;
        /**
         * <code>string EnglishCountryName = 3;</code>
         * @return The englishCountryName.
         */
        @Override
        public String getEnglishCountryName() {
            return englishCountryName_;
        }
        /**
         * <code>string EnglishCountryName = 3;</code>
         * @return The bytes for englishCountryName.
         */
        @Override
        public ByteString
        getEnglishCountryNameBytes() {
            return ByteString.copyFromUtf8(englishCountryName_);
        }
        /**
         * <code>string EnglishCountryName = 3;</code>
         * @param value The englishCountryName to set.
         */
        private void setEnglishCountryName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            englishCountryName_ = value;
        }
        /**
         * <code>string EnglishCountryName = 3;</code>
         */
        private void clearEnglishCountryName() {

            englishCountryName_ = getDefaultInstance().getEnglishCountryName();
        }
        /**
         * <code>string EnglishCountryName = 3;</code>
         * @param value The bytes for englishCountryName to set.
         */
        private void setEnglishCountryNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            englishCountryName_ = value.toStringUtf8();

        }

        public static CountryCode parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CountryCode parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CountryCode parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CountryCode parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CountryCode parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static CountryCode parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static CountryCode parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static CountryCode parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static CountryCode parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static CountryCode parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static CountryCode parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static CountryCode parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(CountryCode prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code CountryCode}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        CountryCode, Builder> implements
                // @@protoc_insertion_point(builder_implements:CountryCode)
                CountryCodeOrBuilder {
            // Construct using Sms.CountryCode.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string Code = 1;</code>
             * @return The code.
             */
            @Override
            public String getCode() {
                return instance.getCode();
            }
            /**
             * <code>string Code = 1;</code>
             * @return The bytes for code.
             */
            @Override
            public ByteString
            getCodeBytes() {
                return instance.getCodeBytes();
            }
            /**
             * <code>string Code = 1;</code>
             * @param value The code to set.
             * @return This builder for chaining.
             */
            public Builder setCode(
                    String value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }
            /**
             * <code>string Code = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearCode() {
                copyOnWrite();
                instance.clearCode();
                return this;
            }
            /**
             * <code>string Code = 1;</code>
             * @param value The bytes for code to set.
             * @return This builder for chaining.
             */
            public Builder setCodeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCodeBytes(value);
                return this;
            }

            /**
             * <code>string ChineseCountryName = 2;</code>
             * @return The chineseCountryName.
             */
            @Override
            public String getChineseCountryName() {
                return instance.getChineseCountryName();
            }
            /**
             * <code>string ChineseCountryName = 2;</code>
             * @return The bytes for chineseCountryName.
             */
            @Override
            public ByteString
            getChineseCountryNameBytes() {
                return instance.getChineseCountryNameBytes();
            }
            /**
             * <code>string ChineseCountryName = 2;</code>
             * @param value The chineseCountryName to set.
             * @return This builder for chaining.
             */
            public Builder setChineseCountryName(
                    String value) {
                copyOnWrite();
                instance.setChineseCountryName(value);
                return this;
            }
            /**
             * <code>string ChineseCountryName = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearChineseCountryName() {
                copyOnWrite();
                instance.clearChineseCountryName();
                return this;
            }
            /**
             * <code>string ChineseCountryName = 2;</code>
             * @param value The bytes for chineseCountryName to set.
             * @return This builder for chaining.
             */
            public Builder setChineseCountryNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setChineseCountryNameBytes(value);
                return this;
            }

            /**
             * <code>string EnglishCountryName = 3;</code>
             * @return The englishCountryName.
             */
            @Override
            public String getEnglishCountryName() {
                return instance.getEnglishCountryName();
            }
            /**
             * <code>string EnglishCountryName = 3;</code>
             * @return The bytes for englishCountryName.
             */
            @Override
            public ByteString
            getEnglishCountryNameBytes() {
                return instance.getEnglishCountryNameBytes();
            }
            /**
             * <code>string EnglishCountryName = 3;</code>
             * @param value The englishCountryName to set.
             * @return This builder for chaining.
             */
            public Builder setEnglishCountryName(
                    String value) {
                copyOnWrite();
                instance.setEnglishCountryName(value);
                return this;
            }
            /**
             * <code>string EnglishCountryName = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearEnglishCountryName() {
                copyOnWrite();
                instance.clearEnglishCountryName();
                return this;
            }
            /**
             * <code>string EnglishCountryName = 3;</code>
             * @param value The bytes for englishCountryName to set.
             * @return This builder for chaining.
             */
            public Builder setEnglishCountryNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEnglishCountryNameBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:CountryCode)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CountryCode();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "code_",
                            "chineseCountryName_",
                            "englishCountryName_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208"+
                                    "\u0002\u0208\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<CountryCode> parser = PARSER;
                    if (parser == null) {
                        synchronized (CountryCode.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<CountryCode>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:CountryCode)
        private static final CountryCode DEFAULT_INSTANCE;
        static {
            CountryCode defaultInstance = new CountryCode();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    CountryCode.class, defaultInstance);
        }

        public static CountryCode getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CountryCode> PARSER;

        public static Parser<CountryCode> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetCountryCodeListRspOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetCountryCodeListRsp)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        List<CountryCode>
        getListList();
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        CountryCode getList(int index);
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        int getListCount();
    }
    /**
     * Protobuf type {@code GetCountryCodeListRsp}
     */
    public  static final class GetCountryCodeListRsp extends
            GeneratedMessageLite<
                    GetCountryCodeListRsp, GetCountryCodeListRsp.Builder> implements
            // @@protoc_insertion_point(message_implements:GetCountryCodeListRsp)
            GetCountryCodeListRspOrBuilder {
        private GetCountryCodeListRsp() {
            list_ = emptyProtobufList();
        }
        public static final int LIST_FIELD_NUMBER = 1;
        private Internal.ProtobufList<CountryCode> list_;
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        @Override
        public List<CountryCode> getListList() {
            return list_;
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        public List<? extends CountryCodeOrBuilder>
        getListOrBuilderList() {
            return list_;
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        @Override
        public int getListCount() {
            return list_.size();
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        @Override
        public CountryCode getList(int index) {
            return list_.get(index);
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        public CountryCodeOrBuilder getListOrBuilder(
                int index) {
            return list_.get(index);
        }
        private void ensureListIsMutable() {
            Internal.ProtobufList<CountryCode> tmp = list_;
            if (!tmp.isModifiable()) {
                list_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void setList(
                int index, CountryCode value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureListIsMutable();
            list_.set(index, value);
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void setList(
                int index, CountryCode.Builder builderForValue) {
            ensureListIsMutable();
            list_.set(index, builderForValue.build());
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void addList(CountryCode value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureListIsMutable();
            list_.add(value);
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void addList(
                int index, CountryCode value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureListIsMutable();
            list_.add(index, value);
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void addList(
                CountryCode.Builder builderForValue) {
            ensureListIsMutable();
            list_.add(builderForValue.build());
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void addList(
                int index, CountryCode.Builder builderForValue) {
            ensureListIsMutable();
            list_.add(index, builderForValue.build());
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void addAllList(
                Iterable<? extends CountryCode> values) {
            ensureListIsMutable();
            AbstractMessageLite.addAll(
                    values, list_);
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void clearList() {
            list_ = emptyProtobufList();
        }
        /**
         * <pre>
         *国家区号列表
         * </pre>
         *
         * <code>repeated .CountryCode List = 1;</code>
         */
        private void removeList(int index) {
            ensureListIsMutable();
            list_.remove(index);
        }

        public static GetCountryCodeListRsp parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCountryCodeListRsp parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCountryCodeListRsp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCountryCodeListRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCountryCodeListRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCountryCodeListRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCountryCodeListRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCountryCodeListRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCountryCodeListRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetCountryCodeListRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCountryCodeListRsp parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCountryCodeListRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetCountryCodeListRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetCountryCodeListRsp}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetCountryCodeListRsp, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetCountryCodeListRsp)
                GetCountryCodeListRspOrBuilder {
            // Construct using Sms.GetCountryCodeListRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            @Override
            public List<CountryCode> getListList() {
                return Collections.unmodifiableList(
                        instance.getListList());
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            @Override
            public int getListCount() {
                return instance.getListCount();
            }/**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            @Override
            public CountryCode getList(int index) {
                return instance.getList(index);
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder setList(
                    int index, CountryCode value) {
                copyOnWrite();
                instance.setList(index, value);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder setList(
                    int index, CountryCode.Builder builderForValue) {
                copyOnWrite();
                instance.setList(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder addList(CountryCode value) {
                copyOnWrite();
                instance.addList(value);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder addList(
                    int index, CountryCode value) {
                copyOnWrite();
                instance.addList(index, value);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder addList(
                    CountryCode.Builder builderForValue) {
                copyOnWrite();
                instance.addList(builderForValue);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder addList(
                    int index, CountryCode.Builder builderForValue) {
                copyOnWrite();
                instance.addList(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder addAllList(
                    Iterable<? extends CountryCode> values) {
                copyOnWrite();
                instance.addAllList(values);
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder clearList() {
                copyOnWrite();
                instance.clearList();
                return this;
            }
            /**
             * <pre>
             *国家区号列表
             * </pre>
             *
             * <code>repeated .CountryCode List = 1;</code>
             */
            public Builder removeList(int index) {
                copyOnWrite();
                instance.removeList(index);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetCountryCodeListRsp)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetCountryCodeListRsp();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "list_",
                            CountryCode.class,
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetCountryCodeListRsp> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetCountryCodeListRsp.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetCountryCodeListRsp>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetCountryCodeListRsp)
        private static final GetCountryCodeListRsp DEFAULT_INSTANCE;
        static {
            GetCountryCodeListRsp defaultInstance = new GetCountryCodeListRsp();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetCountryCodeListRsp.class, defaultInstance);
        }

        public static GetCountryCodeListRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetCountryCodeListRsp> PARSER;

        public static Parser<GetCountryCodeListRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetDefaultCountryCodeReqOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetDefaultCountryCodeReq)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         * @return The ipAddress.
         */
        String getIpAddress();
        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         * @return The bytes for ipAddress.
         */
        ByteString
        getIpAddressBytes();
    }
    /**
     * Protobuf type {@code GetDefaultCountryCodeReq}
     */
    public  static final class GetDefaultCountryCodeReq extends
            GeneratedMessageLite<
                    GetDefaultCountryCodeReq, GetDefaultCountryCodeReq.Builder> implements
            // @@protoc_insertion_point(message_implements:GetDefaultCountryCodeReq)
            GetDefaultCountryCodeReqOrBuilder {
        private GetDefaultCountryCodeReq() {
            ipAddress_ = "";
        }
        public static final int IPADDRESS_FIELD_NUMBER = 1;
        private String ipAddress_;
        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         * @return The ipAddress.
         */
        @Override
        public String getIpAddress() {
            return ipAddress_;
        }
        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         * @return The bytes for ipAddress.
         */
        @Override
        public ByteString
        getIpAddressBytes() {
            return ByteString.copyFromUtf8(ipAddress_);
        }
        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         * @param value The ipAddress to set.
         */
        private void setIpAddress(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            ipAddress_ = value;
        }
        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         */
        private void clearIpAddress() {

            ipAddress_ = getDefaultInstance().getIpAddress();
        }
        /**
         * <pre>
         *客户端IP地址，供服务器解析获取默认的区号
         * </pre>
         *
         * <code>string IpAddress = 1;</code>
         * @param value The bytes for ipAddress to set.
         */
        private void setIpAddressBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            ipAddress_ = value.toStringUtf8();

        }

        public static GetDefaultCountryCodeReq parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetDefaultCountryCodeReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetDefaultCountryCodeReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetDefaultCountryCodeReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetDefaultCountryCodeReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetDefaultCountryCodeReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetDefaultCountryCodeReq prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetDefaultCountryCodeReq}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetDefaultCountryCodeReq, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetDefaultCountryCodeReq)
                GetDefaultCountryCodeReqOrBuilder {
            // Construct using Sms.GetDefaultCountryCodeReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *客户端IP地址，供服务器解析获取默认的区号
             * </pre>
             *
             * <code>string IpAddress = 1;</code>
             * @return The ipAddress.
             */
            @Override
            public String getIpAddress() {
                return instance.getIpAddress();
            }
            /**
             * <pre>
             *客户端IP地址，供服务器解析获取默认的区号
             * </pre>
             *
             * <code>string IpAddress = 1;</code>
             * @return The bytes for ipAddress.
             */
            @Override
            public ByteString
            getIpAddressBytes() {
                return instance.getIpAddressBytes();
            }
            /**
             * <pre>
             *客户端IP地址，供服务器解析获取默认的区号
             * </pre>
             *
             * <code>string IpAddress = 1;</code>
             * @param value The ipAddress to set.
             * @return This builder for chaining.
             */
            public Builder setIpAddress(
                    String value) {
                copyOnWrite();
                instance.setIpAddress(value);
                return this;
            }
            /**
             * <pre>
             *客户端IP地址，供服务器解析获取默认的区号
             * </pre>
             *
             * <code>string IpAddress = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearIpAddress() {
                copyOnWrite();
                instance.clearIpAddress();
                return this;
            }
            /**
             * <pre>
             *客户端IP地址，供服务器解析获取默认的区号
             * </pre>
             *
             * <code>string IpAddress = 1;</code>
             * @param value The bytes for ipAddress to set.
             * @return This builder for chaining.
             */
            public Builder setIpAddressBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIpAddressBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetDefaultCountryCodeReq)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetDefaultCountryCodeReq();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "ipAddress_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetDefaultCountryCodeReq> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetDefaultCountryCodeReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetDefaultCountryCodeReq>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetDefaultCountryCodeReq)
        private static final GetDefaultCountryCodeReq DEFAULT_INSTANCE;
        static {
            GetDefaultCountryCodeReq defaultInstance = new GetDefaultCountryCodeReq();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetDefaultCountryCodeReq.class, defaultInstance);
        }

        public static GetDefaultCountryCodeReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetDefaultCountryCodeReq> PARSER;

        public static Parser<GetDefaultCountryCodeReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetDefaultCountryCodeRspOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetDefaultCountryCodeRsp)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         * @return Whether the countryCode field is set.
         */
        boolean hasCountryCode();
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         * @return The countryCode.
         */
        CountryCode getCountryCode();
    }
    /**
     * Protobuf type {@code GetDefaultCountryCodeRsp}
     */
    public  static final class GetDefaultCountryCodeRsp extends
            GeneratedMessageLite<
                    GetDefaultCountryCodeRsp, GetDefaultCountryCodeRsp.Builder> implements
            // @@protoc_insertion_point(message_implements:GetDefaultCountryCodeRsp)
            GetDefaultCountryCodeRspOrBuilder {
        private GetDefaultCountryCodeRsp() {
        }
        public static final int COUNTRYCODE_FIELD_NUMBER = 1;
        private CountryCode countryCode_;
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         */
        @Override
        public boolean hasCountryCode() {
            return countryCode_ != null;
        }
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         */
        @Override
        public CountryCode getCountryCode() {
            return countryCode_ == null ? CountryCode.getDefaultInstance() : countryCode_;
        }
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         */
        private void setCountryCode(CountryCode value) {
            if (value == null) {
                throw new NullPointerException();
            }
            countryCode_ = value;

        }
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         */
        private void setCountryCode(
                CountryCode.Builder builderForValue) {
            countryCode_ = builderForValue.build();

        }
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         */
        @SuppressWarnings("ReferenceEquality")
        private void mergeCountryCode(CountryCode value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (countryCode_ != null &&
                    countryCode_ != CountryCode.getDefaultInstance()) {
                countryCode_ =
                        CountryCode.newBuilder(countryCode_).mergeFrom(value).buildPartial();
            } else {
                countryCode_ = value;
            }

        }
        /**
         * <pre>
         *ip属地国家区号
         * </pre>
         *
         * <code>.CountryCode CountryCode = 1;</code>
         */
        private void clearCountryCode() {  countryCode_ = null;

        }

        public static GetDefaultCountryCodeRsp parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetDefaultCountryCodeRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetDefaultCountryCodeRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetDefaultCountryCodeRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetDefaultCountryCodeRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetDefaultCountryCodeRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetDefaultCountryCodeRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetDefaultCountryCodeRsp}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetDefaultCountryCodeRsp, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetDefaultCountryCodeRsp)
                GetDefaultCountryCodeRspOrBuilder {
            // Construct using Sms.GetDefaultCountryCodeRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *ip属地国家区号
             * </pre>
             *
             * <code>.CountryCode CountryCode = 1;</code>
             */
            @Override
            public boolean hasCountryCode() {
                return instance.hasCountryCode();
            }
            /**
             * <pre>
             *ip属地国家区号
             * </pre>
             *
             * <code>.CountryCode CountryCode = 1;</code>
             */
            @Override
            public CountryCode getCountryCode() {
                return instance.getCountryCode();
            }
            /**
             * <pre>
             *ip属地国家区号
             * </pre>
             *
             * <code>.CountryCode CountryCode = 1;</code>
             */
            public Builder setCountryCode(CountryCode value) {
                copyOnWrite();
                instance.setCountryCode(value);
                return this;
            }
            /**
             * <pre>
             *ip属地国家区号
             * </pre>
             *
             * <code>.CountryCode CountryCode = 1;</code>
             */
            public Builder setCountryCode(
                    CountryCode.Builder builderForValue) {
                copyOnWrite();
                instance.setCountryCode(builderForValue);
                return this;
            }
            /**
             * <pre>
             *ip属地国家区号
             * </pre>
             *
             * <code>.CountryCode CountryCode = 1;</code>
             */
            public Builder mergeCountryCode(CountryCode value) {
                copyOnWrite();
                instance.mergeCountryCode(value);
                return this;
            }
            /**
             * <pre>
             *ip属地国家区号
             * </pre>
             *
             * <code>.CountryCode CountryCode = 1;</code>
             */
            public Builder clearCountryCode() {  copyOnWrite();
                instance.clearCountryCode();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetDefaultCountryCodeRsp)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetDefaultCountryCodeRsp();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "countryCode_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetDefaultCountryCodeRsp> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetDefaultCountryCodeRsp.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetDefaultCountryCodeRsp>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetDefaultCountryCodeRsp)
        private static final GetDefaultCountryCodeRsp DEFAULT_INSTANCE;
        static {
            GetDefaultCountryCodeRsp defaultInstance = new GetDefaultCountryCodeRsp();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetDefaultCountryCodeRsp.class, defaultInstance);
        }

        public static GetDefaultCountryCodeRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetDefaultCountryCodeRsp> PARSER;

        public static Parser<GetDefaultCountryCodeRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetSmsReqOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetSmsReq)
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         * @return The phone.
         */
        String getPhone();
        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         * @return The bytes for phone.
         */
        ByteString
        getPhoneBytes();

        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         * @return The countryCode.
         */
        String getCountryCode();
        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         * @return The bytes for countryCode.
         */
        ByteString
        getCountryCodeBytes();

        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         * @return The captcha.
         */
        String getCaptcha();
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         * @return The bytes for captcha.
         */
        ByteString
        getCaptchaBytes();

        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         * @return The captchaKey.
         */
        String getCaptchaKey();
        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         * @return The bytes for captchaKey.
         */
        ByteString
        getCaptchaKeyBytes();

        /**
         * <pre>
         * 短信类型
         * </pre>
         *
         * <code>int32 Type = 5;</code>
         * @return The type.
         */
        int getType();

        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         * @return The ipAddress.
         */
        String getIpAddress();
        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         * @return The bytes for ipAddress.
         */
        ByteString
        getIpAddressBytes();
    }
    /**
     * Protobuf type {@code GetSmsReq}
     */
    public  static final class GetSmsReq extends
            GeneratedMessageLite<
                    GetSmsReq, GetSmsReq.Builder> implements
            // @@protoc_insertion_point(message_implements:GetSmsReq)
            GetSmsReqOrBuilder {
        private GetSmsReq() {
            phone_ = "";
            countryCode_ = "";
            captcha_ = "";
            captchaKey_ = "";
            ipAddress_ = "";
        }
        public static final int PHONE_FIELD_NUMBER = 1;
        private String phone_;
        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         * @return The phone.
         */
        @Override
        public String getPhone() {
            return phone_;
        }
        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         * @return The bytes for phone.
         */
        @Override
        public ByteString
        getPhoneBytes() {
            return ByteString.copyFromUtf8(phone_);
        }
        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         * @param value The phone to set.
         */
        private void setPhone(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            phone_ = value;
        }
        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         */
        private void clearPhone() {

            phone_ = getDefaultInstance().getPhone();
        }
        /**
         * <pre>
         * 手机号码
         * </pre>
         *
         * <code>string Phone = 1;</code>
         * @param value The bytes for phone to set.
         */
        private void setPhoneBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            phone_ = value.toStringUtf8();

        }

        public static final int COUNTRYCODE_FIELD_NUMBER = 2;
        private String countryCode_;
        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         * @return The countryCode.
         */
        @Override
        public String getCountryCode() {
            return countryCode_;
        }
        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         * @return The bytes for countryCode.
         */
        @Override
        public ByteString
        getCountryCodeBytes() {
            return ByteString.copyFromUtf8(countryCode_);
        }
        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         * @param value The countryCode to set.
         */
        private void setCountryCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            countryCode_ = value;
        }
        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         */
        private void clearCountryCode() {

            countryCode_ = getDefaultInstance().getCountryCode();
        }
        /**
         * <pre>
         * 该手机号码属地及手机号码的国家区号
         * </pre>
         *
         * <code>string CountryCode = 2;</code>
         * @param value The bytes for countryCode to set.
         */
        private void setCountryCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            countryCode_ = value.toStringUtf8();

        }

        public static final int CAPTCHA_FIELD_NUMBER = 3;
        private String captcha_;
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         * @return The captcha.
         */
        @Override
        public String getCaptcha() {
            return captcha_;
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         * @return The bytes for captcha.
         */
        @Override
        public ByteString
        getCaptchaBytes() {
            return ByteString.copyFromUtf8(captcha_);
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         * @param value The captcha to set.
         */
        private void setCaptcha(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            captcha_ = value;
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         */
        private void clearCaptcha() {

            captcha_ = getDefaultInstance().getCaptcha();
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 3;</code>
         * @param value The bytes for captcha to set.
         */
        private void setCaptchaBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            captcha_ = value.toStringUtf8();

        }

        public static final int CAPTCHAKEY_FIELD_NUMBER = 4;
        private String captchaKey_;
        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         * @return The captchaKey.
         */
        @Override
        public String getCaptchaKey() {
            return captchaKey_;
        }
        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         * @return The bytes for captchaKey.
         */
        @Override
        public ByteString
        getCaptchaKeyBytes() {
            return ByteString.copyFromUtf8(captchaKey_);
        }
        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         * @param value The captchaKey to set.
         */
        private void setCaptchaKey(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            captchaKey_ = value;
        }
        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         */
        private void clearCaptchaKey() {

            captchaKey_ = getDefaultInstance().getCaptchaKey();
        }
        /**
         * <pre>
         * 验证码check Key
         * </pre>
         *
         * <code>string CaptchaKey = 4;</code>
         * @param value The bytes for captchaKey to set.
         */
        private void setCaptchaKeyBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            captchaKey_ = value.toStringUtf8();

        }

        public static final int TYPE_FIELD_NUMBER = 5;
        private int type_;
        /**
         * <pre>
         * 短信类型
         * </pre>
         *
         * <code>int32 Type = 5;</code>
         * @return The type.
         */
        @Override
        public int getType() {
            return type_;
        }
        /**
         * <pre>
         * 短信类型
         * </pre>
         *
         * <code>int32 Type = 5;</code>
         * @param value The type to set.
         */
        private void setType(int value) {

            type_ = value;
        }
        /**
         * <pre>
         * 短信类型
         * </pre>
         *
         * <code>int32 Type = 5;</code>
         */
        private void clearType() {

            type_ = 0;
        }

        public static final int IPADDRESS_FIELD_NUMBER = 6;
        private String ipAddress_;
        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         * @return The ipAddress.
         */
        @Override
        public String getIpAddress() {
            return ipAddress_;
        }
        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         * @return The bytes for ipAddress.
         */
        @Override
        public ByteString
        getIpAddressBytes() {
            return ByteString.copyFromUtf8(ipAddress_);
        }
        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         * @param value The ipAddress to set.
         */
        private void setIpAddress(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            ipAddress_ = value;
        }
        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         */
        private void clearIpAddress() {

            ipAddress_ = getDefaultInstance().getIpAddress();
        }
        /**
         * <pre>
         *客户端IP地址
         * </pre>
         *
         * <code>string IpAddress = 6;</code>
         * @param value The bytes for ipAddress to set.
         */
        private void setIpAddressBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            ipAddress_ = value.toStringUtf8();

        }

        public static GetSmsReq parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetSmsReq parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetSmsReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetSmsReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetSmsReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetSmsReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetSmsReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetSmsReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetSmsReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetSmsReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetSmsReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetSmsReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetSmsReq prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetSmsReq}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetSmsReq, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetSmsReq)
                GetSmsReqOrBuilder {
            // Construct using Sms.GetSmsReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 手机号码
             * </pre>
             *
             * <code>string Phone = 1;</code>
             * @return The phone.
             */
            @Override
            public String getPhone() {
                return instance.getPhone();
            }
            /**
             * <pre>
             * 手机号码
             * </pre>
             *
             * <code>string Phone = 1;</code>
             * @return The bytes for phone.
             */
            @Override
            public ByteString
            getPhoneBytes() {
                return instance.getPhoneBytes();
            }
            /**
             * <pre>
             * 手机号码
             * </pre>
             *
             * <code>string Phone = 1;</code>
             * @param value The phone to set.
             * @return This builder for chaining.
             */
            public Builder setPhone(
                    String value) {
                copyOnWrite();
                instance.setPhone(value);
                return this;
            }
            /**
             * <pre>
             * 手机号码
             * </pre>
             *
             * <code>string Phone = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearPhone() {
                copyOnWrite();
                instance.clearPhone();
                return this;
            }
            /**
             * <pre>
             * 手机号码
             * </pre>
             *
             * <code>string Phone = 1;</code>
             * @param value The bytes for phone to set.
             * @return This builder for chaining.
             */
            public Builder setPhoneBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPhoneBytes(value);
                return this;
            }

            /**
             * <pre>
             * 该手机号码属地及手机号码的国家区号
             * </pre>
             *
             * <code>string CountryCode = 2;</code>
             * @return The countryCode.
             */
            @Override
            public String getCountryCode() {
                return instance.getCountryCode();
            }
            /**
             * <pre>
             * 该手机号码属地及手机号码的国家区号
             * </pre>
             *
             * <code>string CountryCode = 2;</code>
             * @return The bytes for countryCode.
             */
            @Override
            public ByteString
            getCountryCodeBytes() {
                return instance.getCountryCodeBytes();
            }
            /**
             * <pre>
             * 该手机号码属地及手机号码的国家区号
             * </pre>
             *
             * <code>string CountryCode = 2;</code>
             * @param value The countryCode to set.
             * @return This builder for chaining.
             */
            public Builder setCountryCode(
                    String value) {
                copyOnWrite();
                instance.setCountryCode(value);
                return this;
            }
            /**
             * <pre>
             * 该手机号码属地及手机号码的国家区号
             * </pre>
             *
             * <code>string CountryCode = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearCountryCode() {
                copyOnWrite();
                instance.clearCountryCode();
                return this;
            }
            /**
             * <pre>
             * 该手机号码属地及手机号码的国家区号
             * </pre>
             *
             * <code>string CountryCode = 2;</code>
             * @param value The bytes for countryCode to set.
             * @return This builder for chaining.
             */
            public Builder setCountryCodeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCountryCodeBytes(value);
                return this;
            }

            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 3;</code>
             * @return The captcha.
             */
            @Override
            public String getCaptcha() {
                return instance.getCaptcha();
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 3;</code>
             * @return The bytes for captcha.
             */
            @Override
            public ByteString
            getCaptchaBytes() {
                return instance.getCaptchaBytes();
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 3;</code>
             * @param value The captcha to set.
             * @return This builder for chaining.
             */
            public Builder setCaptcha(
                    String value) {
                copyOnWrite();
                instance.setCaptcha(value);
                return this;
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearCaptcha() {
                copyOnWrite();
                instance.clearCaptcha();
                return this;
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 3;</code>
             * @param value The bytes for captcha to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCaptchaBytes(value);
                return this;
            }

            /**
             * <pre>
             * 验证码check Key
             * </pre>
             *
             * <code>string CaptchaKey = 4;</code>
             * @return The captchaKey.
             */
            @Override
            public String getCaptchaKey() {
                return instance.getCaptchaKey();
            }
            /**
             * <pre>
             * 验证码check Key
             * </pre>
             *
             * <code>string CaptchaKey = 4;</code>
             * @return The bytes for captchaKey.
             */
            @Override
            public ByteString
            getCaptchaKeyBytes() {
                return instance.getCaptchaKeyBytes();
            }
            /**
             * <pre>
             * 验证码check Key
             * </pre>
             *
             * <code>string CaptchaKey = 4;</code>
             * @param value The captchaKey to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaKey(
                    String value) {
                copyOnWrite();
                instance.setCaptchaKey(value);
                return this;
            }
            /**
             * <pre>
             * 验证码check Key
             * </pre>
             *
             * <code>string CaptchaKey = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearCaptchaKey() {
                copyOnWrite();
                instance.clearCaptchaKey();
                return this;
            }
            /**
             * <pre>
             * 验证码check Key
             * </pre>
             *
             * <code>string CaptchaKey = 4;</code>
             * @param value The bytes for captchaKey to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaKeyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCaptchaKeyBytes(value);
                return this;
            }

            /**
             * <pre>
             * 短信类型
             * </pre>
             *
             * <code>int32 Type = 5;</code>
             * @return The type.
             */
            @Override
            public int getType() {
                return instance.getType();
            }
            /**
             * <pre>
             * 短信类型
             * </pre>
             *
             * <code>int32 Type = 5;</code>
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * <pre>
             * 短信类型
             * </pre>
             *
             * <code>int32 Type = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * <pre>
             *客户端IP地址
             * </pre>
             *
             * <code>string IpAddress = 6;</code>
             * @return The ipAddress.
             */
            @Override
            public String getIpAddress() {
                return instance.getIpAddress();
            }
            /**
             * <pre>
             *客户端IP地址
             * </pre>
             *
             * <code>string IpAddress = 6;</code>
             * @return The bytes for ipAddress.
             */
            @Override
            public ByteString
            getIpAddressBytes() {
                return instance.getIpAddressBytes();
            }
            /**
             * <pre>
             *客户端IP地址
             * </pre>
             *
             * <code>string IpAddress = 6;</code>
             * @param value The ipAddress to set.
             * @return This builder for chaining.
             */
            public Builder setIpAddress(
                    String value) {
                copyOnWrite();
                instance.setIpAddress(value);
                return this;
            }
            /**
             * <pre>
             *客户端IP地址
             * </pre>
             *
             * <code>string IpAddress = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearIpAddress() {
                copyOnWrite();
                instance.clearIpAddress();
                return this;
            }
            /**
             * <pre>
             *客户端IP地址
             * </pre>
             *
             * <code>string IpAddress = 6;</code>
             * @param value The bytes for ipAddress to set.
             * @return This builder for chaining.
             */
            public Builder setIpAddressBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIpAddressBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetSmsReq)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetSmsReq();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "phone_",
                            "countryCode_",
                            "captcha_",
                            "captchaKey_",
                            "type_",
                            "ipAddress_",
                    };
                    String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208"+
                                    "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetSmsReq> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetSmsReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetSmsReq>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetSmsReq)
        private static final GetSmsReq DEFAULT_INSTANCE;
        static {
            GetSmsReq defaultInstance = new GetSmsReq();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetSmsReq.class, defaultInstance);
        }

        public static GetSmsReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetSmsReq> PARSER;

        public static Parser<GetSmsReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface VerifySmsReqOrBuilder extends
            // @@protoc_insertion_point(interface_extends:VerifySmsReq)
            MessageLiteOrBuilder {

        /**
         * <code>string Phone = 1;</code>
         * @return The phone.
         */
        String getPhone();
        /**
         * <code>string Phone = 1;</code>
         * @return The bytes for phone.
         */
        ByteString
        getPhoneBytes();

        /**
         * <code>string CountryCode = 2;</code>
         * @return The countryCode.
         */
        String getCountryCode();
        /**
         * <code>string CountryCode = 2;</code>
         * @return The bytes for countryCode.
         */
        ByteString
        getCountryCodeBytes();

        /**
         * <code>string Sms = 3;</code>
         * @return The sms.
         */
        String getSms();
        /**
         * <code>string Sms = 3;</code>
         * @return The bytes for sms.
         */
        ByteString
        getSmsBytes();

        /**
         * <code>string Captcha = 4;</code>
         * @return The captcha.
         */
        String getCaptcha();
        /**
         * <code>string Captcha = 4;</code>
         * @return The bytes for captcha.
         */
        ByteString
        getCaptchaBytes();

        /**
         * <code>string CaptchaKey = 5;</code>
         * @return The captchaKey.
         */
        String getCaptchaKey();
        /**
         * <code>string CaptchaKey = 5;</code>
         * @return The bytes for captchaKey.
         */
        ByteString
        getCaptchaKeyBytes();

        /**
         * <code>.SmsType Type = 6;</code>
         * @return The enum numeric value on the wire for type.
         */
        int getTypeValue();
        /**
         * <code>.SmsType Type = 6;</code>
         * @return The type.
         */
        SmsType getType();
    }
    /**
     * Protobuf type {@code VerifySmsReq}
     */
    public  static final class VerifySmsReq extends
            GeneratedMessageLite<
                    VerifySmsReq, VerifySmsReq.Builder> implements
            // @@protoc_insertion_point(message_implements:VerifySmsReq)
            VerifySmsReqOrBuilder {
        private VerifySmsReq() {
            phone_ = "";
            countryCode_ = "";
            sms_ = "";
            captcha_ = "";
            captchaKey_ = "";
        }
        public static final int PHONE_FIELD_NUMBER = 1;
        private String phone_;
        /**
         * <code>string Phone = 1;</code>
         * @return The phone.
         */
        @Override
        public String getPhone() {
            return phone_;
        }
        /**
         * <code>string Phone = 1;</code>
         * @return The bytes for phone.
         */
        @Override
        public ByteString
        getPhoneBytes() {
            return ByteString.copyFromUtf8(phone_);
        }
        /**
         * <code>string Phone = 1;</code>
         * @param value The phone to set.
         */
        private void setPhone(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            phone_ = value;
        }
        /**
         * <code>string Phone = 1;</code>
         */
        private void clearPhone() {

            phone_ = getDefaultInstance().getPhone();
        }
        /**
         * <code>string Phone = 1;</code>
         * @param value The bytes for phone to set.
         */
        private void setPhoneBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            phone_ = value.toStringUtf8();

        }

        public static final int COUNTRYCODE_FIELD_NUMBER = 2;
        private String countryCode_;
        /**
         * <code>string CountryCode = 2;</code>
         * @return The countryCode.
         */
        @Override
        public String getCountryCode() {
            return countryCode_;
        }
        /**
         * <code>string CountryCode = 2;</code>
         * @return The bytes for countryCode.
         */
        @Override
        public ByteString
        getCountryCodeBytes() {
            return ByteString.copyFromUtf8(countryCode_);
        }
        /**
         * <code>string CountryCode = 2;</code>
         * @param value The countryCode to set.
         */
        private void setCountryCode(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            countryCode_ = value;
        }
        /**
         * <code>string CountryCode = 2;</code>
         */
        private void clearCountryCode() {

            countryCode_ = getDefaultInstance().getCountryCode();
        }
        /**
         * <code>string CountryCode = 2;</code>
         * @param value The bytes for countryCode to set.
         */
        private void setCountryCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            countryCode_ = value.toStringUtf8();

        }

        public static final int SMS_FIELD_NUMBER = 3;
        private String sms_;
        /**
         * <code>string Sms = 3;</code>
         * @return The sms.
         */
        @Override
        public String getSms() {
            return sms_;
        }
        /**
         * <code>string Sms = 3;</code>
         * @return The bytes for sms.
         */
        @Override
        public ByteString
        getSmsBytes() {
            return ByteString.copyFromUtf8(sms_);
        }
        /**
         * <code>string Sms = 3;</code>
         * @param value The sms to set.
         */
        private void setSms(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            sms_ = value;
        }
        /**
         * <code>string Sms = 3;</code>
         */
        private void clearSms() {

            sms_ = getDefaultInstance().getSms();
        }
        /**
         * <code>string Sms = 3;</code>
         * @param value The bytes for sms to set.
         */
        private void setSmsBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            sms_ = value.toStringUtf8();

        }

        public static final int CAPTCHA_FIELD_NUMBER = 4;
        private String captcha_;
        /**
         * <code>string Captcha = 4;</code>
         * @return The captcha.
         */
        @Override
        public String getCaptcha() {
            return captcha_;
        }
        /**
         * <code>string Captcha = 4;</code>
         * @return The bytes for captcha.
         */
        @Override
        public ByteString
        getCaptchaBytes() {
            return ByteString.copyFromUtf8(captcha_);
        }
        /**
         * <code>string Captcha = 4;</code>
         * @param value The captcha to set.
         */
        private void setCaptcha(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            captcha_ = value;
        }
        /**
         * <code>string Captcha = 4;</code>
         */
        private void clearCaptcha() {

            captcha_ = getDefaultInstance().getCaptcha();
        }
        /**
         * <code>string Captcha = 4;</code>
         * @param value The bytes for captcha to set.
         */
        private void setCaptchaBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            captcha_ = value.toStringUtf8();

        }

        public static final int CAPTCHAKEY_FIELD_NUMBER = 5;
        private String captchaKey_;
        /**
         * <code>string CaptchaKey = 5;</code>
         * @return The captchaKey.
         */
        @Override
        public String getCaptchaKey() {
            return captchaKey_;
        }
        /**
         * <code>string CaptchaKey = 5;</code>
         * @return The bytes for captchaKey.
         */
        @Override
        public ByteString
        getCaptchaKeyBytes() {
            return ByteString.copyFromUtf8(captchaKey_);
        }
        /**
         * <code>string CaptchaKey = 5;</code>
         * @param value The captchaKey to set.
         */
        private void setCaptchaKey(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            captchaKey_ = value;
        }
        /**
         * <code>string CaptchaKey = 5;</code>
         */
        private void clearCaptchaKey() {

            captchaKey_ = getDefaultInstance().getCaptchaKey();
        }
        /**
         * <code>string CaptchaKey = 5;</code>
         * @param value The bytes for captchaKey to set.
         */
        private void setCaptchaKeyBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            captchaKey_ = value.toStringUtf8();

        }

        public static final int TYPE_FIELD_NUMBER = 6;
        private int type_;
        /**
         * <code>.SmsType Type = 6;</code>
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }
        /**
         * <code>.SmsType Type = 6;</code>
         * @return The type.
         */
        @Override
        public SmsType getType() {
            SmsType result = SmsType.forNumber(type_);
            return result == null ? SmsType.UNRECOGNIZED : result;
        }
        /**
         * <code>.SmsType Type = 6;</code>
         * @param value The enum numeric value on the wire for type to set.
         */
        private void setTypeValue(int value) {
            type_ = value;
        }
        /**
         * <code>.SmsType Type = 6;</code>
         * @param value The type to set.
         */
        private void setType(SmsType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            type_ = value.getNumber();

        }
        /**
         * <code>.SmsType Type = 6;</code>
         */
        private void clearType() {

            type_ = 0;
        }

        public static VerifySmsReq parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static VerifySmsReq parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static VerifySmsReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static VerifySmsReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static VerifySmsReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static VerifySmsReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static VerifySmsReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static VerifySmsReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static VerifySmsReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static VerifySmsReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static VerifySmsReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static VerifySmsReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(VerifySmsReq prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code VerifySmsReq}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        VerifySmsReq, Builder> implements
                // @@protoc_insertion_point(builder_implements:VerifySmsReq)
                VerifySmsReqOrBuilder {
            // Construct using Sms.VerifySmsReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string Phone = 1;</code>
             * @return The phone.
             */
            @Override
            public String getPhone() {
                return instance.getPhone();
            }
            /**
             * <code>string Phone = 1;</code>
             * @return The bytes for phone.
             */
            @Override
            public ByteString
            getPhoneBytes() {
                return instance.getPhoneBytes();
            }
            /**
             * <code>string Phone = 1;</code>
             * @param value The phone to set.
             * @return This builder for chaining.
             */
            public Builder setPhone(
                    String value) {
                copyOnWrite();
                instance.setPhone(value);
                return this;
            }
            /**
             * <code>string Phone = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearPhone() {
                copyOnWrite();
                instance.clearPhone();
                return this;
            }
            /**
             * <code>string Phone = 1;</code>
             * @param value The bytes for phone to set.
             * @return This builder for chaining.
             */
            public Builder setPhoneBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPhoneBytes(value);
                return this;
            }

            /**
             * <code>string CountryCode = 2;</code>
             * @return The countryCode.
             */
            @Override
            public String getCountryCode() {
                return instance.getCountryCode();
            }
            /**
             * <code>string CountryCode = 2;</code>
             * @return The bytes for countryCode.
             */
            @Override
            public ByteString
            getCountryCodeBytes() {
                return instance.getCountryCodeBytes();
            }
            /**
             * <code>string CountryCode = 2;</code>
             * @param value The countryCode to set.
             * @return This builder for chaining.
             */
            public Builder setCountryCode(
                    String value) {
                copyOnWrite();
                instance.setCountryCode(value);
                return this;
            }
            /**
             * <code>string CountryCode = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearCountryCode() {
                copyOnWrite();
                instance.clearCountryCode();
                return this;
            }
            /**
             * <code>string CountryCode = 2;</code>
             * @param value The bytes for countryCode to set.
             * @return This builder for chaining.
             */
            public Builder setCountryCodeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCountryCodeBytes(value);
                return this;
            }

            /**
             * <code>string Sms = 3;</code>
             * @return The sms.
             */
            @Override
            public String getSms() {
                return instance.getSms();
            }
            /**
             * <code>string Sms = 3;</code>
             * @return The bytes for sms.
             */
            @Override
            public ByteString
            getSmsBytes() {
                return instance.getSmsBytes();
            }
            /**
             * <code>string Sms = 3;</code>
             * @param value The sms to set.
             * @return This builder for chaining.
             */
            public Builder setSms(
                    String value) {
                copyOnWrite();
                instance.setSms(value);
                return this;
            }
            /**
             * <code>string Sms = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearSms() {
                copyOnWrite();
                instance.clearSms();
                return this;
            }
            /**
             * <code>string Sms = 3;</code>
             * @param value The bytes for sms to set.
             * @return This builder for chaining.
             */
            public Builder setSmsBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSmsBytes(value);
                return this;
            }

            /**
             * <code>string Captcha = 4;</code>
             * @return The captcha.
             */
            @Override
            public String getCaptcha() {
                return instance.getCaptcha();
            }
            /**
             * <code>string Captcha = 4;</code>
             * @return The bytes for captcha.
             */
            @Override
            public ByteString
            getCaptchaBytes() {
                return instance.getCaptchaBytes();
            }
            /**
             * <code>string Captcha = 4;</code>
             * @param value The captcha to set.
             * @return This builder for chaining.
             */
            public Builder setCaptcha(
                    String value) {
                copyOnWrite();
                instance.setCaptcha(value);
                return this;
            }
            /**
             * <code>string Captcha = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearCaptcha() {
                copyOnWrite();
                instance.clearCaptcha();
                return this;
            }
            /**
             * <code>string Captcha = 4;</code>
             * @param value The bytes for captcha to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCaptchaBytes(value);
                return this;
            }

            /**
             * <code>string CaptchaKey = 5;</code>
             * @return The captchaKey.
             */
            @Override
            public String getCaptchaKey() {
                return instance.getCaptchaKey();
            }
            /**
             * <code>string CaptchaKey = 5;</code>
             * @return The bytes for captchaKey.
             */
            @Override
            public ByteString
            getCaptchaKeyBytes() {
                return instance.getCaptchaKeyBytes();
            }
            /**
             * <code>string CaptchaKey = 5;</code>
             * @param value The captchaKey to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaKey(
                    String value) {
                copyOnWrite();
                instance.setCaptchaKey(value);
                return this;
            }
            /**
             * <code>string CaptchaKey = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearCaptchaKey() {
                copyOnWrite();
                instance.clearCaptchaKey();
                return this;
            }
            /**
             * <code>string CaptchaKey = 5;</code>
             * @param value The bytes for captchaKey to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaKeyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCaptchaKeyBytes(value);
                return this;
            }

            /**
             * <code>.SmsType Type = 6;</code>
             * @return The enum numeric value on the wire for type.
             */
            @Override
            public int getTypeValue() {
                return instance.getTypeValue();
            }
            /**
             * <code>.SmsType Type = 6;</code>
             * @param value The enum numeric value on the wire for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }
            /**
             * <code>.SmsType Type = 6;</code>
             * @return The type.
             */
            @Override
            public SmsType getType() {
                return instance.getType();
            }
            /**
             * <code>.SmsType Type = 6;</code>
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(SmsType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * <code>.SmsType Type = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:VerifySmsReq)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new VerifySmsReq();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "phone_",
                            "countryCode_",
                            "sms_",
                            "captcha_",
                            "captchaKey_",
                            "type_",
                    };
                    String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208"+
                                    "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\f";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<VerifySmsReq> parser = PARSER;
                    if (parser == null) {
                        synchronized (VerifySmsReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<VerifySmsReq>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:VerifySmsReq)
        private static final VerifySmsReq DEFAULT_INSTANCE;
        static {
            VerifySmsReq defaultInstance = new VerifySmsReq();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    VerifySmsReq.class, defaultInstance);
        }

        public static VerifySmsReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<VerifySmsReq> PARSER;

        public static Parser<VerifySmsReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetCaptchaRspOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetCaptchaRsp)
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         * @return The captcha.
         */
        String getCaptcha();
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         * @return The bytes for captcha.
         */
        ByteString
        getCaptchaBytes();

        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         * @return The captchaKey.
         */
        String getCaptchaKey();
        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         * @return The bytes for captchaKey.
         */
        ByteString
        getCaptchaKeyBytes();
    }
    /**
     * Protobuf type {@code GetCaptchaRsp}
     */
    public  static final class GetCaptchaRsp extends
            GeneratedMessageLite<
                    GetCaptchaRsp, GetCaptchaRsp.Builder> implements
            // @@protoc_insertion_point(message_implements:GetCaptchaRsp)
            GetCaptchaRspOrBuilder {
        private GetCaptchaRsp() {
            captcha_ = "";
            captchaKey_ = "";
        }
        public static final int CAPTCHA_FIELD_NUMBER = 1;
        private String captcha_;
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         * @return The captcha.
         */
        @Override
        public String getCaptcha() {
            return captcha_;
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         * @return The bytes for captcha.
         */
        @Override
        public ByteString
        getCaptchaBytes() {
            return ByteString.copyFromUtf8(captcha_);
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         * @param value The captcha to set.
         */
        private void setCaptcha(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            captcha_ = value;
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         */
        private void clearCaptcha() {

            captcha_ = getDefaultInstance().getCaptcha();
        }
        /**
         * <pre>
         * 验证码
         * </pre>
         *
         * <code>string Captcha = 1;</code>
         * @param value The bytes for captcha to set.
         */
        private void setCaptchaBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            captcha_ = value.toStringUtf8();

        }

        public static final int CAPTCHAKEY_FIELD_NUMBER = 2;
        private String captchaKey_;
        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         * @return The captchaKey.
         */
        @Override
        public String getCaptchaKey() {
            return captchaKey_;
        }
        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         * @return The bytes for captchaKey.
         */
        @Override
        public ByteString
        getCaptchaKeyBytes() {
            return ByteString.copyFromUtf8(captchaKey_);
        }
        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         * @param value The captchaKey to set.
         */
        private void setCaptchaKey(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            captchaKey_ = value;
        }
        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         */
        private void clearCaptchaKey() {

            captchaKey_ = getDefaultInstance().getCaptchaKey();
        }
        /**
         * <pre>
         * 验证码检查值
         * </pre>
         *
         * <code>string CaptchaKey = 2;</code>
         * @param value The bytes for captchaKey to set.
         */
        private void setCaptchaKeyBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            captchaKey_ = value.toStringUtf8();

        }

        public static GetCaptchaRsp parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCaptchaRsp parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCaptchaRsp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCaptchaRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCaptchaRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCaptchaRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCaptchaRsp parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCaptchaRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCaptchaRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetCaptchaRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCaptchaRsp parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCaptchaRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetCaptchaRsp prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetCaptchaRsp}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetCaptchaRsp, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetCaptchaRsp)
                GetCaptchaRspOrBuilder {
            // Construct using Sms.GetCaptchaRsp.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 1;</code>
             * @return The captcha.
             */
            @Override
            public String getCaptcha() {
                return instance.getCaptcha();
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 1;</code>
             * @return The bytes for captcha.
             */
            @Override
            public ByteString
            getCaptchaBytes() {
                return instance.getCaptchaBytes();
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 1;</code>
             * @param value The captcha to set.
             * @return This builder for chaining.
             */
            public Builder setCaptcha(
                    String value) {
                copyOnWrite();
                instance.setCaptcha(value);
                return this;
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearCaptcha() {
                copyOnWrite();
                instance.clearCaptcha();
                return this;
            }
            /**
             * <pre>
             * 验证码
             * </pre>
             *
             * <code>string Captcha = 1;</code>
             * @param value The bytes for captcha to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCaptchaBytes(value);
                return this;
            }

            /**
             * <pre>
             * 验证码检查值
             * </pre>
             *
             * <code>string CaptchaKey = 2;</code>
             * @return The captchaKey.
             */
            @Override
            public String getCaptchaKey() {
                return instance.getCaptchaKey();
            }
            /**
             * <pre>
             * 验证码检查值
             * </pre>
             *
             * <code>string CaptchaKey = 2;</code>
             * @return The bytes for captchaKey.
             */
            @Override
            public ByteString
            getCaptchaKeyBytes() {
                return instance.getCaptchaKeyBytes();
            }
            /**
             * <pre>
             * 验证码检查值
             * </pre>
             *
             * <code>string CaptchaKey = 2;</code>
             * @param value The captchaKey to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaKey(
                    String value) {
                copyOnWrite();
                instance.setCaptchaKey(value);
                return this;
            }
            /**
             * <pre>
             * 验证码检查值
             * </pre>
             *
             * <code>string CaptchaKey = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearCaptchaKey() {
                copyOnWrite();
                instance.clearCaptchaKey();
                return this;
            }
            /**
             * <pre>
             * 验证码检查值
             * </pre>
             *
             * <code>string CaptchaKey = 2;</code>
             * @param value The bytes for captchaKey to set.
             * @return This builder for chaining.
             */
            public Builder setCaptchaKeyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCaptchaKeyBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetCaptchaRsp)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetCaptchaRsp();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "captcha_",
                            "captchaKey_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208"+
                                    "\u0002\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetCaptchaRsp> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetCaptchaRsp.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetCaptchaRsp>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetCaptchaRsp)
        private static final GetCaptchaRsp DEFAULT_INSTANCE;
        static {
            GetCaptchaRsp defaultInstance = new GetCaptchaRsp();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetCaptchaRsp.class, defaultInstance);
        }

        public static GetCaptchaRsp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetCaptchaRsp> PARSER;

        public static Parser<GetCaptchaRsp> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetCaptchaReqOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetCaptchaReq)
            MessageLiteOrBuilder {

        /**
         * <code>string Empty = 1;</code>
         * @return The empty.
         */
        String getEmpty();
        /**
         * <code>string Empty = 1;</code>
         * @return The bytes for empty.
         */
        ByteString
        getEmptyBytes();
    }
    /**
     * Protobuf type {@code GetCaptchaReq}
     */
    public  static final class GetCaptchaReq extends
            GeneratedMessageLite<
                    GetCaptchaReq, GetCaptchaReq.Builder> implements
            // @@protoc_insertion_point(message_implements:GetCaptchaReq)
            GetCaptchaReqOrBuilder {
        private GetCaptchaReq() {
            empty_ = "";
        }
        public static final int EMPTY_FIELD_NUMBER = 1;
        private String empty_;
        /**
         * <code>string Empty = 1;</code>
         * @return The empty.
         */
        @Override
        public String getEmpty() {
            return empty_;
        }
        /**
         * <code>string Empty = 1;</code>
         * @return The bytes for empty.
         */
        @Override
        public ByteString
        getEmptyBytes() {
            return ByteString.copyFromUtf8(empty_);
        }
        /**
         * <code>string Empty = 1;</code>
         * @param value The empty to set.
         */
        private void setEmpty(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            empty_ = value;
        }
        /**
         * <code>string Empty = 1;</code>
         */
        private void clearEmpty() {

            empty_ = getDefaultInstance().getEmpty();
        }
        /**
         * <code>string Empty = 1;</code>
         * @param value The bytes for empty to set.
         */
        private void setEmptyBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            empty_ = value.toStringUtf8();

        }

        public static GetCaptchaReq parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCaptchaReq parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCaptchaReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCaptchaReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCaptchaReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCaptchaReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCaptchaReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCaptchaReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCaptchaReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetCaptchaReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCaptchaReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCaptchaReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetCaptchaReq prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetCaptchaReq}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetCaptchaReq, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetCaptchaReq)
                GetCaptchaReqOrBuilder {
            // Construct using Sms.GetCaptchaReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string Empty = 1;</code>
             * @return The empty.
             */
            @Override
            public String getEmpty() {
                return instance.getEmpty();
            }
            /**
             * <code>string Empty = 1;</code>
             * @return The bytes for empty.
             */
            @Override
            public ByteString
            getEmptyBytes() {
                return instance.getEmptyBytes();
            }
            /**
             * <code>string Empty = 1;</code>
             * @param value The empty to set.
             * @return This builder for chaining.
             */
            public Builder setEmpty(
                    String value) {
                copyOnWrite();
                instance.setEmpty(value);
                return this;
            }
            /**
             * <code>string Empty = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearEmpty() {
                copyOnWrite();
                instance.clearEmpty();
                return this;
            }
            /**
             * <code>string Empty = 1;</code>
             * @param value The bytes for empty to set.
             * @return This builder for chaining.
             */
            public Builder setEmptyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEmptyBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetCaptchaReq)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetCaptchaReq();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "empty_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetCaptchaReq> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetCaptchaReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetCaptchaReq>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetCaptchaReq)
        private static final GetCaptchaReq DEFAULT_INSTANCE;
        static {
            GetCaptchaReq defaultInstance = new GetCaptchaReq();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetCaptchaReq.class, defaultInstance);
        }

        public static GetCaptchaReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetCaptchaReq> PARSER;

        public static Parser<GetCaptchaReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface GetCountryCodeListReqOrBuilder extends
            // @@protoc_insertion_point(interface_extends:GetCountryCodeListReq)
            MessageLiteOrBuilder {

        /**
         * <code>string Empty = 1;</code>
         * @return The empty.
         */
        String getEmpty();
        /**
         * <code>string Empty = 1;</code>
         * @return The bytes for empty.
         */
        ByteString
        getEmptyBytes();
    }
    /**
     * Protobuf type {@code GetCountryCodeListReq}
     */
    public  static final class GetCountryCodeListReq extends
            GeneratedMessageLite<
                    GetCountryCodeListReq, GetCountryCodeListReq.Builder> implements
            // @@protoc_insertion_point(message_implements:GetCountryCodeListReq)
            GetCountryCodeListReqOrBuilder {
        private GetCountryCodeListReq() {
            empty_ = "";
        }
        public static final int EMPTY_FIELD_NUMBER = 1;
        private String empty_;
        /**
         * <code>string Empty = 1;</code>
         * @return The empty.
         */
        @Override
        public String getEmpty() {
            return empty_;
        }
        /**
         * <code>string Empty = 1;</code>
         * @return The bytes for empty.
         */
        @Override
        public ByteString
        getEmptyBytes() {
            return ByteString.copyFromUtf8(empty_);
        }
        /**
         * <code>string Empty = 1;</code>
         * @param value The empty to set.
         */
        private void setEmpty(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            empty_ = value;
        }
        /**
         * <code>string Empty = 1;</code>
         */
        private void clearEmpty() {

            empty_ = getDefaultInstance().getEmpty();
        }
        /**
         * <code>string Empty = 1;</code>
         * @param value The bytes for empty to set.
         */
        private void setEmptyBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            empty_ = value.toStringUtf8();

        }

        public static GetCountryCodeListReq parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCountryCodeListReq parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCountryCodeListReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCountryCodeListReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCountryCodeListReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static GetCountryCodeListReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GetCountryCodeListReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCountryCodeListReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCountryCodeListReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GetCountryCodeListReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GetCountryCodeListReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GetCountryCodeListReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(GetCountryCodeListReq prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code GetCountryCodeListReq}
         */
        public  static final class Builder extends
                GeneratedMessageLite.Builder<
                        GetCountryCodeListReq, Builder> implements
                // @@protoc_insertion_point(builder_implements:GetCountryCodeListReq)
                GetCountryCodeListReqOrBuilder {
            // Construct using Sms.GetCountryCodeListReq.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string Empty = 1;</code>
             * @return The empty.
             */
            @Override
            public String getEmpty() {
                return instance.getEmpty();
            }
            /**
             * <code>string Empty = 1;</code>
             * @return The bytes for empty.
             */
            @Override
            public ByteString
            getEmptyBytes() {
                return instance.getEmptyBytes();
            }
            /**
             * <code>string Empty = 1;</code>
             * @param value The empty to set.
             * @return This builder for chaining.
             */
            public Builder setEmpty(
                    String value) {
                copyOnWrite();
                instance.setEmpty(value);
                return this;
            }
            /**
             * <code>string Empty = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearEmpty() {
                copyOnWrite();
                instance.clearEmpty();
                return this;
            }
            /**
             * <code>string Empty = 1;</code>
             * @param value The bytes for empty to set.
             * @return This builder for chaining.
             */
            public Builder setEmptyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setEmptyBytes(value);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:GetCountryCodeListReq)
        }

        ;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GetCountryCodeListReq();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "empty_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GetCountryCodeListReq> parser = PARSER;
                    if (parser == null) {
                        synchronized (GetCountryCodeListReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GetCountryCodeListReq>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:GetCountryCodeListReq)
        private static final GetCountryCodeListReq DEFAULT_INSTANCE;
        static {
            GetCountryCodeListReq defaultInstance = new GetCountryCodeListReq();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    GetCountryCodeListReq.class, defaultInstance);
        }

        public static GetCountryCodeListReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetCountryCodeListReq> PARSER;

        public static Parser<GetCountryCodeListReq> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Protobuf enum {@code SmsType}
     */
    public enum SmsType
            implements Internal.EnumLite {
        /**
         * <code>NOT_KNOW = 0;</code>
         */
        NOT_KNOW(0),
        /**
         * <code>LOGIN = 1;</code>
         */
        LOGIN(1),
        /**
         * <code>VERIFY = 2;</code>
         */
        VERIFY(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>NOT_KNOW = 0;</code>
         */
        public static final int NOT_KNOW_VALUE = 0;
        /**
         * <code>LOGIN = 1;</code>
         */
        public static final int LOGIN_VALUE = 1;
        /**
         * <code>VERIFY = 2;</code>
         */
        public static final int VERIFY_VALUE = 2;


        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static SmsType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static SmsType forNumber(int value) {
            switch (value) {
                case 0: return NOT_KNOW;
                case 1: return LOGIN;
                case 2: return VERIFY;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<SmsType>
        internalGetValueMap() {
            return internalValueMap;
        }
        private static final Internal.EnumLiteMap<
                SmsType> internalValueMap =
                new Internal.EnumLiteMap<SmsType>() {
                    @Override
                    public SmsType findValueByNumber(int number) {
                        return SmsType.forNumber(number);
                    }
                };

        public static Internal.EnumVerifier
        internalGetVerifier() {
            return SmsTypeVerifier.INSTANCE;
        }

        private static final class SmsTypeVerifier implements
                Internal.EnumVerifier {
            static final Internal.EnumVerifier
                    INSTANCE = new SmsTypeVerifier();
            @Override
            public boolean isInRange(int number) {
                return SmsType.forNumber(number) != null;
            }
        };

        private final int value;

        SmsType(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:SmsType)
    }


    // @@protoc_insertion_point(outer_class_scope)
}
