package com.norvidor.ble.fastcon.light;

public final class ShareDataModel {
    private ShareDataModel() {
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public interface ShareDataBeanOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        String getN();

        com.google.protobuf.ByteString
        getNBytes();

        String getK();

        com.google.protobuf.ByteString
        getKBytes();

        long getT();

        java.util.List<RsBean>
        getRsList();

        RsBean getRs(int index);

        int getRsCount();

        String getV();

        com.google.protobuf.ByteString
        getVBytes();

        long getCt();

        long getDt();

        int getP();

        String getSr();

        com.google.protobuf.ByteString
        getSrBytes();

        String getSid();

        com.google.protobuf.ByteString
        getSidBytes();

        String getSkey();

        com.google.protobuf.ByteString
        getSkeyBytes();
    }

    public static final class ShareDataBean extends
            com.google.protobuf.GeneratedMessageLite<
                    ShareDataBean, ShareDataBean.Builder> implements
            ShareDataBeanOrBuilder {
        private ShareDataBean() {
            n_ = "";
            k_ = "";
            rs_ = emptyProtobufList();
            v_ = "";
            sr_ = "";
            sid_ = "";
            skey_ = "";
        }

        public static final int N_FIELD_NUMBER = 1;
        private java.lang.String n_;

        @Override
        public String getN() {
            return n_;
        }

        @Override
        public com.google.protobuf.ByteString
        getNBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(n_);
        }

        private void setN(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            n_ = value;
        }

        private void clearN() {

            n_ = getDefaultInstance().getN();
        }

        private void setNBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            n_ = value.toStringUtf8();
        }

        public static final int K_FIELD_NUMBER = 2;
        private java.lang.String k_;

        @Override
        public String getK() {
            return k_;
        }

        @Override
        public com.google.protobuf.ByteString
        getKBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(k_);
        }

        private void setK(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            k_ = value;
        }

        private void clearK() {

            k_ = getDefaultInstance().getK();
        }

        private void setKBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            k_ = value.toStringUtf8();
        }

        public static final int T_FIELD_NUMBER = 3;
        private long t_;

        @Override
        public long getT() {
            return t_;
        }

        private void setT(long value) {

            t_ = value;
        }

        private void clearT() {

            t_ = 0L;
        }

        public static final int RS_FIELD_NUMBER = 4;
        private com.google.protobuf.Internal.ProtobufList<RsBean> rs_;

        @Override
        public java.util.List<RsBean> getRsList() {
            return rs_;
        }

        public java.util.List<? extends RsBeanOrBuilder>
        getRsOrBuilderList() {
            return rs_;
        }

        @Override
        public int getRsCount() {
            return rs_.size();
        }

        @Override
        public RsBean getRs(int index) {
            return rs_.get(index);
        }

        public RsBeanOrBuilder getRsOrBuilder(
                int index) {
            return rs_.get(index);
        }

        private void ensureRsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<RsBean> tmp = rs_;
            if (!tmp.isModifiable()) {
                rs_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setRs(
                int index, RsBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureRsIsMutable();
            rs_.set(index, value);
        }


        private void addRs(RsBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureRsIsMutable();
            rs_.add(value);
        }

        private void addRs(int index, RsBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureRsIsMutable();
            rs_.add(index, value);
        }


        private void addAllRs(
                java.lang.Iterable<? extends RsBean> values) {
            ensureRsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, rs_);
        }

        private void clearRs() {
            rs_ = emptyProtobufList();
        }

        private void removeRs(int index) {
            ensureRsIsMutable();
            rs_.remove(index);
        }

        public static final int V_FIELD_NUMBER = 5;
        private java.lang.String v_;

        @Override
        public String getV() {
            return v_;
        }

        @Override
        public com.google.protobuf.ByteString
        getVBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(v_);
        }

        private void setV(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            v_ = value;
        }

        private void clearV() {

            v_ = getDefaultInstance().getV();
        }

        private void setVBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            v_ = value.toStringUtf8();
        }

        public static final int CT_FIELD_NUMBER = 6;
        private long ct_;

        @Override
        public long getCt() {
            return ct_;
        }

        private void setCt(long value) {

            ct_ = value;
        }

        private void clearCt() {

            ct_ = 0L;
        }

        public static final int DT_FIELD_NUMBER = 7;
        private long dt_;

        @Override
        public long getDt() {
            return dt_;
        }

        private void setDt(long value) {

            dt_ = value;
        }

        private void clearDt() {

            dt_ = 0L;
        }

        public static final int P_FIELD_NUMBER = 8;
        private int p_;

        @Override
        public int getP() {
            return p_;
        }

        private void setP(int value) {

            p_ = value;
        }

        private void clearP() {

            p_ = 0;
        }

        public static final int SR_FIELD_NUMBER = 9;
        private java.lang.String sr_;

        @Override
        public String getSr() {
            return sr_;
        }

        @Override
        public com.google.protobuf.ByteString
        getSrBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sr_);
        }

        private void setSr(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            sr_ = value;
        }

        private void clearSr() {

            sr_ = getDefaultInstance().getSr();
        }

        private void setSrBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            sr_ = value.toStringUtf8();
        }

        public static final int SID_FIELD_NUMBER = 10;
        private java.lang.String sid_;

        @Override
        public String getSid() {
            return sid_;
        }

        @Override
        public com.google.protobuf.ByteString
        getSidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sid_);
        }

        private void setSid(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            sid_ = value;
        }

        private void clearSid() {

            sid_ = getDefaultInstance().getSid();
        }

        private void setSidBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            sid_ = value.toStringUtf8();
        }

        public static final int SKEY_FIELD_NUMBER = 11;
        private java.lang.String skey_;

        @Override
        public String getSkey() {
            return skey_;
        }

        @Override
        public com.google.protobuf.ByteString
        getSkeyBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(skey_);
        }

        private void setSkey(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            skey_ = value;
        }

        private void clearSkey() {

            skey_ = getDefaultInstance().getSkey();
        }

        private void setSkeyBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            skey_ = value.toStringUtf8();
        }

        public static ShareDataBean parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ShareDataBean parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ShareDataBean parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ShareDataBean parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ShareDataBean parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ShareDataBean parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ShareDataBean parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ShareDataBean parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ShareDataBean parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ShareDataBean parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ShareDataBean parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static ShareDataBean parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ShareDataBean prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        ShareDataBean, Builder> implements
                ShareDataBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public String getN() {
                return instance.getN();
            }

            @Override
            public com.google.protobuf.ByteString
            getNBytes() {
                return instance.getNBytes();
            }

            public Builder setN(
                    String value) {
                copyOnWrite();
                instance.setN(value);
                return this;
            }

            public Builder clearN() {
                copyOnWrite();
                instance.clearN();
                return this;
            }

            public Builder setNBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNBytes(value);
                return this;
            }

            @Override
            public String getK() {
                return instance.getK();
            }

            @Override
            public com.google.protobuf.ByteString
            getKBytes() {
                return instance.getKBytes();
            }

            public Builder setK(
                    String value) {
                copyOnWrite();
                instance.setK(value);
                return this;
            }

            public Builder clearK() {
                copyOnWrite();
                instance.clearK();
                return this;
            }

            public Builder setKBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setKBytes(value);
                return this;
            }

            @Override
            public long getT() {
                return instance.getT();
            }

            public Builder setT(long value) {
                copyOnWrite();
                instance.setT(value);
                return this;
            }

            public Builder clearT() {
                copyOnWrite();
                instance.clearT();
                return this;
            }

            @Override
            public java.util.List<RsBean> getRsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getRsList());
            }

            @Override
            public int getRsCount() {
                return instance.getRsCount();
            }

            @Override
            public RsBean getRs(int index) {
                return instance.getRs(index);
            }

            public Builder setRs(
                    int index, RsBean value) {
                copyOnWrite();
                instance.setRs(index, value);
                return this;
            }

            public Builder setRs(
                    int index, RsBean.Builder builderForValue) {
                copyOnWrite();
                instance.setRs(index, builderForValue.build());
                return this;
            }

            public Builder addRs(RsBean value) {
                copyOnWrite();
                instance.addRs(value);
                return this;
            }

            public Builder addRs(
                    int index, RsBean value) {
                copyOnWrite();
                instance.addRs(index, value);
                return this;
            }

            public Builder addRs(
                    RsBean.Builder builderForValue) {
                copyOnWrite();
                instance.addRs(builderForValue.build());
                return this;
            }

            public Builder addRs(
                    int index, RsBean.Builder builderForValue) {
                copyOnWrite();
                instance.addRs(index, builderForValue.build());
                return this;
            }

            public Builder addAllRs(
                    Iterable<? extends RsBean> values) {
                copyOnWrite();
                instance.addAllRs(values);
                return this;
            }

            public Builder clearRs() {
                copyOnWrite();
                instance.clearRs();
                return this;
            }

            public Builder removeRs(int index) {
                copyOnWrite();
                instance.removeRs(index);
                return this;
            }

            @Override
            public String getV() {
                return instance.getV();
            }

            @Override
            public com.google.protobuf.ByteString
            getVBytes() {
                return instance.getVBytes();
            }

            public Builder setV(
                    String value) {
                copyOnWrite();
                instance.setV(value);
                return this;
            }

            public Builder clearV() {
                copyOnWrite();
                instance.clearV();
                return this;
            }

            public Builder setVBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setVBytes(value);
                return this;
            }

            @Override
            public long getCt() {
                return instance.getCt();
            }

            public Builder setCt(long value) {
                copyOnWrite();
                instance.setCt(value);
                return this;
            }

            public Builder clearCt() {
                copyOnWrite();
                instance.clearCt();
                return this;
            }

            @Override
            public long getDt() {
                return instance.getDt();
            }

            public Builder setDt(long value) {
                copyOnWrite();
                instance.setDt(value);
                return this;
            }

            public Builder clearDt() {
                copyOnWrite();
                instance.clearDt();
                return this;
            }

            @Override
            public int getP() {
                return instance.getP();
            }

            public Builder setP(int value) {
                copyOnWrite();
                instance.setP(value);
                return this;
            }

            public Builder clearP() {
                copyOnWrite();
                instance.clearP();
                return this;
            }

            @Override
            public String getSr() {
                return instance.getSr();
            }

            @Override
            public com.google.protobuf.ByteString
            getSrBytes() {
                return instance.getSrBytes();
            }

            public Builder setSr(
                    String value) {
                copyOnWrite();
                instance.setSr(value);
                return this;
            }

            public Builder clearSr() {
                copyOnWrite();
                instance.clearSr();
                return this;
            }

            public Builder setSrBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSrBytes(value);
                return this;
            }

            @Override
            public String getSid() {
                return instance.getSid();
            }

            @Override
            public com.google.protobuf.ByteString
            getSidBytes() {
                return instance.getSidBytes();
            }

            public Builder setSid(
                    String value) {
                copyOnWrite();
                instance.setSid(value);
                return this;
            }

            public Builder clearSid() {
                copyOnWrite();
                instance.clearSid();
                return this;
            }

            public Builder setSidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSidBytes(value);
                return this;
            }

            @Override
            public String getSkey() {
                return instance.getSkey();
            }

            @Override
            public com.google.protobuf.ByteString
            getSkeyBytes() {
                return instance.getSkeyBytes();
            }

            public Builder setSkey(
                    String value) {
                copyOnWrite();
                instance.setSkey(value);
                return this;
            }

            public Builder clearSkey() {
                copyOnWrite();
                instance.clearSkey();
                return this;
            }

            public Builder setSkeyBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSkeyBytes(value);
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ShareDataBean();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "n_",
                            "k_",
                            "t_",
                            "rs_",
                            RsBean.class,
                            "v_",
                            "ct_",
                            "dt_",
                            "p_",
                            "sr_",
                            "sid_",
                            "skey_",
                    };
                    String info =
                            "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0001\u0000\u0001\u0208\u0002" +
                                    "\u0208\u0003\u0003\u0004\u001b\u0005\u0208\u0006\u0003\u0007\u0003\b\u000b\t" +
                                    "\u0208\n\u0208\u000b\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ShareDataBean> parser = PARSER;
                    if (parser == null) {
                        synchronized (ShareDataBean.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ShareDataBean>(DEFAULT_INSTANCE);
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

        private static final ShareDataBean DEFAULT_INSTANCE;
        static {
            ShareDataBean defaultInstance = new ShareDataBean();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    ShareDataBean.class, defaultInstance);
        }

        public static ShareDataBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<ShareDataBean> PARSER;

        public static com.google.protobuf.Parser<ShareDataBean> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RsBeanOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        int getId();

        String getN();

        com.google.protobuf.ByteString
        getNBytes();

        java.util.List<DevsBean>
        getDevsList();

        DevsBean getDevs(int index);

        int getDevsCount();

        java.util.List<RSceneBean>
        getScenesList();

        RSceneBean getScenes(int index);

        int getScenesCount();

        int getSe();

        java.util.List<GroupBean>
        getGroupsList();

        GroupBean getGroups(int index);

        int getGroupsCount();
    }

    public static final class RsBean extends
            com.google.protobuf.GeneratedMessageLite<
                    RsBean, RsBean.Builder> implements
            RsBeanOrBuilder {
        private RsBean() {
            n_ = "";
            devs_ = emptyProtobufList();
            scenes_ = emptyProtobufList();
            groups_ = emptyProtobufList();
        }

        public static final int ID_FIELD_NUMBER = 1;
        private int id_;

        @Override
        public int getId() {
            return id_;
        }

        private void setId(int value) {

            id_ = value;
        }

        private void clearId() {

            id_ = 0;
        }

        public static final int N_FIELD_NUMBER = 2;
        private java.lang.String n_;

        @Override
        public String getN() {
            return n_;
        }

        @Override
        public com.google.protobuf.ByteString
        getNBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(n_);
        }

        private void setN(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            n_ = value;
        }

        private void clearN() {

            n_ = getDefaultInstance().getN();
        }

        private void setNBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            n_ = value.toStringUtf8();
        }

        public static final int DEVS_FIELD_NUMBER = 3;
        private com.google.protobuf.Internal.ProtobufList<DevsBean> devs_;

        @Override
        public java.util.List<DevsBean> getDevsList() {
            return devs_;
        }

        public java.util.List<? extends DevsBeanOrBuilder>
        getDevsOrBuilderList() {
            return devs_;
        }

        @Override
        public int getDevsCount() {
            return devs_.size();
        }

        @Override
        public DevsBean getDevs(int index) {
            return devs_.get(index);
        }

        public DevsBeanOrBuilder getDevsOrBuilder(
                int index) {
            return devs_.get(index);
        }

        private void ensureDevsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<DevsBean> tmp = devs_;
            if (!tmp.isModifiable()) {
                devs_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setDevs(
                int index, DevsBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDevsIsMutable();
            devs_.set(index, value);
        }


        private void addDevs(DevsBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDevsIsMutable();
            devs_.add(value);
        }

        private void addDevs(int index, DevsBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDevsIsMutable();
            devs_.add(index, value);
        }


        private void addAllDevs(
                java.lang.Iterable<? extends DevsBean> values) {
            ensureDevsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, devs_);
        }

        private void clearDevs() {
            devs_ = emptyProtobufList();
        }

        private void removeDevs(int index) {
            ensureDevsIsMutable();
            devs_.remove(index);
        }

        public static final int SCENES_FIELD_NUMBER = 4;
        private com.google.protobuf.Internal.ProtobufList<RSceneBean> scenes_;

        @Override
        public java.util.List<RSceneBean> getScenesList() {
            return scenes_;
        }

        public java.util.List<? extends RSceneBeanOrBuilder>
        getScenesOrBuilderList() {
            return scenes_;
        }

        @Override
        public int getScenesCount() {
            return scenes_.size();
        }

        @Override
        public RSceneBean getScenes(int index) {
            return scenes_.get(index);
        }

        public RSceneBeanOrBuilder getScenesOrBuilder(
                int index) {
            return scenes_.get(index);
        }

        private void ensureScenesIsMutable() {
            com.google.protobuf.Internal.ProtobufList<RSceneBean> tmp = scenes_;
            if (!tmp.isModifiable()) {
                scenes_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setScenes(
                int index, RSceneBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureScenesIsMutable();
            scenes_.set(index, value);
        }


        private void addScenes(RSceneBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureScenesIsMutable();
            scenes_.add(value);
        }

        private void addScenes(int index, RSceneBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureScenesIsMutable();
            scenes_.add(index, value);
        }


        private void addAllScenes(
                java.lang.Iterable<? extends RSceneBean> values) {
            ensureScenesIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, scenes_);
        }

        private void clearScenes() {
            scenes_ = emptyProtobufList();
        }

        private void removeScenes(int index) {
            ensureScenesIsMutable();
            scenes_.remove(index);
        }

        public static final int SE_FIELD_NUMBER = 5;
        private int se_;

        @Override
        public int getSe() {
            return se_;
        }

        private void setSe(int value) {

            se_ = value;
        }

        private void clearSe() {

            se_ = 0;
        }

        public static final int GROUPS_FIELD_NUMBER = 6;
        private com.google.protobuf.Internal.ProtobufList<GroupBean> groups_;

        @Override
        public java.util.List<GroupBean> getGroupsList() {
            return groups_;
        }

        public java.util.List<? extends GroupBeanOrBuilder>
        getGroupsOrBuilderList() {
            return groups_;
        }

        @Override
        public int getGroupsCount() {
            return groups_.size();
        }

        @Override
        public GroupBean getGroups(int index) {
            return groups_.get(index);
        }

        public GroupBeanOrBuilder getGroupsOrBuilder(
                int index) {
            return groups_.get(index);
        }

        private void ensureGroupsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<GroupBean> tmp = groups_;
            if (!tmp.isModifiable()) {
                groups_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setGroups(
                int index, GroupBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureGroupsIsMutable();
            groups_.set(index, value);
        }


        private void addGroups(GroupBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureGroupsIsMutable();
            groups_.add(value);
        }

        private void addGroups(int index, GroupBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureGroupsIsMutable();
            groups_.add(index, value);
        }


        private void addAllGroups(
                java.lang.Iterable<? extends GroupBean> values) {
            ensureGroupsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, groups_);
        }

        private void clearGroups() {
            groups_ = emptyProtobufList();
        }

        private void removeGroups(int index) {
            ensureGroupsIsMutable();
            groups_.remove(index);
        }

        public static RsBean parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static RsBean parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RsBean parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static RsBean parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RsBean parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static RsBean parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RsBean parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static RsBean parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RsBean parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RsBean parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RsBean parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static RsBean parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RsBean prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        RsBean, Builder> implements
                RsBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getId() {
                return instance.getId();
            }

            public Builder setId(int value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }

            @Override
            public String getN() {
                return instance.getN();
            }

            @Override
            public com.google.protobuf.ByteString
            getNBytes() {
                return instance.getNBytes();
            }

            public Builder setN(
                    String value) {
                copyOnWrite();
                instance.setN(value);
                return this;
            }

            public Builder clearN() {
                copyOnWrite();
                instance.clearN();
                return this;
            }

            public Builder setNBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNBytes(value);
                return this;
            }

            @Override
            public java.util.List<DevsBean> getDevsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getDevsList());
            }

            @Override
            public int getDevsCount() {
                return instance.getDevsCount();
            }

            @Override
            public DevsBean getDevs(int index) {
                return instance.getDevs(index);
            }

            public Builder setDevs(
                    int index, DevsBean value) {
                copyOnWrite();
                instance.setDevs(index, value);
                return this;
            }

            public Builder setDevs(
                    int index, DevsBean.Builder builderForValue) {
                copyOnWrite();
                instance.setDevs(index, builderForValue.build());
                return this;
            }

            public Builder addDevs(DevsBean value) {
                copyOnWrite();
                instance.addDevs(value);
                return this;
            }

            public Builder addDevs(
                    int index, DevsBean value) {
                copyOnWrite();
                instance.addDevs(index, value);
                return this;
            }

            public Builder addDevs(
                    DevsBean.Builder builderForValue) {
                copyOnWrite();
                instance.addDevs(builderForValue.build());
                return this;
            }

            public Builder addDevs(
                    int index, DevsBean.Builder builderForValue) {
                copyOnWrite();
                instance.addDevs(index, builderForValue.build());
                return this;
            }

            public Builder addAllDevs(
                    Iterable<? extends DevsBean> values) {
                copyOnWrite();
                instance.addAllDevs(values);
                return this;
            }

            public Builder clearDevs() {
                copyOnWrite();
                instance.clearDevs();
                return this;
            }

            public Builder removeDevs(int index) {
                copyOnWrite();
                instance.removeDevs(index);
                return this;
            }

            @Override
            public java.util.List<RSceneBean> getScenesList() {
                return java.util.Collections.unmodifiableList(
                        instance.getScenesList());
            }

            @Override
            public int getScenesCount() {
                return instance.getScenesCount();
            }

            @Override
            public RSceneBean getScenes(int index) {
                return instance.getScenes(index);
            }

            public Builder setScenes(
                    int index, RSceneBean value) {
                copyOnWrite();
                instance.setScenes(index, value);
                return this;
            }

            public Builder setScenes(
                    int index, RSceneBean.Builder builderForValue) {
                copyOnWrite();
                instance.setScenes(index, builderForValue.build());
                return this;
            }

            public Builder addScenes(RSceneBean value) {
                copyOnWrite();
                instance.addScenes(value);
                return this;
            }

            public Builder addScenes(
                    int index, RSceneBean value) {
                copyOnWrite();
                instance.addScenes(index, value);
                return this;
            }

            public Builder addScenes(
                    RSceneBean.Builder builderForValue) {
                copyOnWrite();
                instance.addScenes(builderForValue.build());
                return this;
            }

            public Builder addScenes(
                    int index, RSceneBean.Builder builderForValue) {
                copyOnWrite();
                instance.addScenes(index, builderForValue.build());
                return this;
            }

            public Builder addAllScenes(
                    Iterable<? extends RSceneBean> values) {
                copyOnWrite();
                instance.addAllScenes(values);
                return this;
            }

            public Builder clearScenes() {
                copyOnWrite();
                instance.clearScenes();
                return this;
            }

            public Builder removeScenes(int index) {
                copyOnWrite();
                instance.removeScenes(index);
                return this;
            }

            @Override
            public int getSe() {
                return instance.getSe();
            }

            public Builder setSe(int value) {
                copyOnWrite();
                instance.setSe(value);
                return this;
            }

            public Builder clearSe() {
                copyOnWrite();
                instance.clearSe();
                return this;
            }

            @Override
            public java.util.List<GroupBean> getGroupsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getGroupsList());
            }

            @Override
            public int getGroupsCount() {
                return instance.getGroupsCount();
            }

            @Override
            public GroupBean getGroups(int index) {
                return instance.getGroups(index);
            }

            public Builder setGroups(
                    int index, GroupBean value) {
                copyOnWrite();
                instance.setGroups(index, value);
                return this;
            }

            public Builder setGroups(
                    int index, GroupBean.Builder builderForValue) {
                copyOnWrite();
                instance.setGroups(index, builderForValue.build());
                return this;
            }

            public Builder addGroups(GroupBean value) {
                copyOnWrite();
                instance.addGroups(value);
                return this;
            }

            public Builder addGroups(
                    int index, GroupBean value) {
                copyOnWrite();
                instance.addGroups(index, value);
                return this;
            }

            public Builder addGroups(
                    GroupBean.Builder builderForValue) {
                copyOnWrite();
                instance.addGroups(builderForValue.build());
                return this;
            }

            public Builder addGroups(
                    int index, GroupBean.Builder builderForValue) {
                copyOnWrite();
                instance.addGroups(index, builderForValue.build());
                return this;
            }

            public Builder addAllGroups(
                    Iterable<? extends GroupBean> values) {
                copyOnWrite();
                instance.addAllGroups(values);
                return this;
            }

            public Builder clearGroups() {
                copyOnWrite();
                instance.clearGroups();
                return this;
            }

            public Builder removeGroups(int index) {
                copyOnWrite();
                instance.removeGroups(index);
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RsBean();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "id_",
                            "n_",
                            "devs_",
                            DevsBean.class,
                            "scenes_",
                            RSceneBean.class,
                            "se_",
                            "groups_",
                            GroupBean.class,
                    };
                    String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0003\u0000\u0001\u000b\u0002" +
                                    "\u0208\u0003\u001b\u0004\u001b\u0005\u000b\u0006\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<RsBean> parser = PARSER;
                    if (parser == null) {
                        synchronized (RsBean.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<RsBean>(DEFAULT_INSTANCE);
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

        private static final RsBean DEFAULT_INSTANCE;
        static {
            RsBean defaultInstance = new RsBean();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    RsBean.class, defaultInstance);
        }

        public static RsBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<RsBean> PARSER;

        public static com.google.protobuf.Parser<RsBean> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DevsBeanOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
        String getN();

        com.google.protobuf.ByteString
        getNBytes();

        int getT();

        int getA();

        String getD();

        com.google.protobuf.ByteString
        getDBytes();

        int getOa();

        int getOr();

        String getV();

        com.google.protobuf.ByteString
        getVBytes();

        java.util.List<DSceneBean>
        getDsList();

        DSceneBean getDs(int index);

        int getDsCount();

        String getK();

        com.google.protobuf.ByteString
        getKBytes();

        String getE();

        com.google.protobuf.ByteString
        getEBytes();

        int getSe();
    }

    public static final class DevsBean extends
            com.google.protobuf.GeneratedMessageLite<
                    DevsBean, DevsBean.Builder> implements
            DevsBeanOrBuilder {
        private DevsBean() {
            n_ = "";
            d_ = "";
            v_ = "";
            ds_ = emptyProtobufList();
            k_ = "";
            e_ = "";
        }

        public static final int N_FIELD_NUMBER = 1;
        private java.lang.String n_;

        @Override
        public String getN() {
            return n_;
        }

        @Override
        public com.google.protobuf.ByteString
        getNBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(n_);
        }

        private void setN(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            n_ = value;
        }

        private void clearN() {

            n_ = getDefaultInstance().getN();
        }

        private void setNBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            n_ = value.toStringUtf8();
        }

        public static final int T_FIELD_NUMBER = 2;
        private int t_;

        @Override
        public int getT() {
            return t_;
        }

        private void setT(int value) {

            t_ = value;
        }

        private void clearT() {

            t_ = 0;
        }

        public static final int A_FIELD_NUMBER = 3;
        private int a_;

        @Override
        public int getA() {
            return a_;
        }

        private void setA(int value) {

            a_ = value;
        }

        private void clearA() {

            a_ = 0;
        }

        public static final int D_FIELD_NUMBER = 4;
        private java.lang.String d_;

        @Override
        public String getD() {
            return d_;
        }

        @Override
        public com.google.protobuf.ByteString
        getDBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(d_);
        }

        private void setD(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            d_ = value;
        }

        private void clearD() {

            d_ = getDefaultInstance().getD();
        }

        private void setDBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            d_ = value.toStringUtf8();
        }

        public static final int OA_FIELD_NUMBER = 5;
        private int oa_;

        @Override
        public int getOa() {
            return oa_;
        }

        private void setOa(int value) {

            oa_ = value;
        }

        private void clearOa() {

            oa_ = 0;
        }

        public static final int OR_FIELD_NUMBER = 6;
        private int or_;

        @Override
        public int getOr() {
            return or_;
        }

        private void setOr(int value) {

            or_ = value;
        }

        private void clearOr() {

            or_ = 0;
        }

        public static final int V_FIELD_NUMBER = 7;
        private java.lang.String v_;

        @Override
        public String getV() {
            return v_;
        }

        @Override
        public com.google.protobuf.ByteString
        getVBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(v_);
        }

        private void setV(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            v_ = value;
        }

        private void clearV() {

            v_ = getDefaultInstance().getV();
        }

        private void setVBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            v_ = value.toStringUtf8();
        }

        public static final int DS_FIELD_NUMBER = 8;
        private com.google.protobuf.Internal.ProtobufList<DSceneBean> ds_;

        @Override
        public java.util.List<DSceneBean> getDsList() {
            return ds_;
        }

        public java.util.List<? extends DSceneBeanOrBuilder>
        getDsOrBuilderList() {
            return ds_;
        }

        @Override
        public int getDsCount() {
            return ds_.size();
        }

        @Override
        public DSceneBean getDs(int index) {
            return ds_.get(index);
        }

        public DSceneBeanOrBuilder getDsOrBuilder(
                int index) {
            return ds_.get(index);
        }

        private void ensureDsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<DSceneBean> tmp = ds_;
            if (!tmp.isModifiable()) {
                ds_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setDs(
                int index, DSceneBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDsIsMutable();
            ds_.set(index, value);
        }


        private void addDs(DSceneBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDsIsMutable();
            ds_.add(value);
        }

        private void addDs(int index, DSceneBean value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDsIsMutable();
            ds_.add(index, value);
        }


        private void addAllDs(
                java.lang.Iterable<? extends DSceneBean> values) {
            ensureDsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, ds_);
        }

        private void clearDs() {
            ds_ = emptyProtobufList();
        }

        private void removeDs(int index) {
            ensureDsIsMutable();
            ds_.remove(index);
        }

        public static final int K_FIELD_NUMBER = 9;
        private java.lang.String k_;

        @Override
        public String getK() {
            return k_;
        }

        @Override
        public com.google.protobuf.ByteString
        getKBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(k_);
        }

        private void setK(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            k_ = value;
        }

        private void clearK() {

            k_ = getDefaultInstance().getK();
        }

        private void setKBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            k_ = value.toStringUtf8();
        }

        public static final int E_FIELD_NUMBER = 10;
        private java.lang.String e_;

        @Override
        public String getE() {
            return e_;
        }

        @Override
        public com.google.protobuf.ByteString
        getEBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(e_);
        }

        private void setE(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            e_ = value;
        }

        private void clearE() {

            e_ = getDefaultInstance().getE();
        }

        private void setEBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            e_ = value.toStringUtf8();
        }

        public static final int SE_FIELD_NUMBER = 11;
        private int se_;

        @Override
        public int getSe() {
            return se_;
        }

        private void setSe(int value) {

            se_ = value;
        }

        private void clearSe() {

            se_ = 0;
        }

        public static DevsBean parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DevsBean parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DevsBean parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DevsBean parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DevsBean parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DevsBean parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DevsBean parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static DevsBean parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DevsBean parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DevsBean parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DevsBean parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static DevsBean parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(DevsBean prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        DevsBean, Builder> implements
                DevsBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public String getN() {
                return instance.getN();
            }

            @Override
            public com.google.protobuf.ByteString
            getNBytes() {
                return instance.getNBytes();
            }

            public Builder setN(
                    String value) {
                copyOnWrite();
                instance.setN(value);
                return this;
            }

            public Builder clearN() {
                copyOnWrite();
                instance.clearN();
                return this;
            }

            public Builder setNBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNBytes(value);
                return this;
            }

            @Override
            public int getT() {
                return instance.getT();
            }

            public Builder setT(int value) {
                copyOnWrite();
                instance.setT(value);
                return this;
            }

            public Builder clearT() {
                copyOnWrite();
                instance.clearT();
                return this;
            }

            @Override
            public int getA() {
                return instance.getA();
            }

            public Builder setA(int value) {
                copyOnWrite();
                instance.setA(value);
                return this;
            }

            public Builder clearA() {
                copyOnWrite();
                instance.clearA();
                return this;
            }

            @Override
            public String getD() {
                return instance.getD();
            }

            @Override
            public com.google.protobuf.ByteString
            getDBytes() {
                return instance.getDBytes();
            }

            public Builder setD(
                    String value) {
                copyOnWrite();
                instance.setD(value);
                return this;
            }

            public Builder clearD() {
                copyOnWrite();
                instance.clearD();
                return this;
            }

            public Builder setDBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDBytes(value);
                return this;
            }

            @Override
            public int getOa() {
                return instance.getOa();
            }

            public Builder setOa(int value) {
                copyOnWrite();
                instance.setOa(value);
                return this;
            }

            public Builder clearOa() {
                copyOnWrite();
                instance.clearOa();
                return this;
            }

            @Override
            public int getOr() {
                return instance.getOr();
            }

            public Builder setOr(int value) {
                copyOnWrite();
                instance.setOr(value);
                return this;
            }

            public Builder clearOr() {
                copyOnWrite();
                instance.clearOr();
                return this;
            }

            @Override
            public String getV() {
                return instance.getV();
            }

            @Override
            public com.google.protobuf.ByteString
            getVBytes() {
                return instance.getVBytes();
            }

            public Builder setV(
                    String value) {
                copyOnWrite();
                instance.setV(value);
                return this;
            }

            public Builder clearV() {
                copyOnWrite();
                instance.clearV();
                return this;
            }

            public Builder setVBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setVBytes(value);
                return this;
            }

            @Override
            public java.util.List<DSceneBean> getDsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getDsList());
            }

            @Override
            public int getDsCount() {
                return instance.getDsCount();
            }

            @Override
            public DSceneBean getDs(int index) {
                return instance.getDs(index);
            }

            public Builder setDs(
                    int index, DSceneBean value) {
                copyOnWrite();
                instance.setDs(index, value);
                return this;
            }

            public Builder setDs(
                    int index, DSceneBean.Builder builderForValue) {
                copyOnWrite();
                instance.setDs(index, builderForValue.build());
                return this;
            }

            public Builder addDs(DSceneBean value) {
                copyOnWrite();
                instance.addDs(value);
                return this;
            }

            public Builder addDs(
                    int index, DSceneBean value) {
                copyOnWrite();
                instance.addDs(index, value);
                return this;
            }

            public Builder addDs(
                    DSceneBean.Builder builderForValue) {
                copyOnWrite();
                instance.addDs(builderForValue.build());
                return this;
            }

            public Builder addDs(
                    int index, DSceneBean.Builder builderForValue) {
                copyOnWrite();
                instance.addDs(index, builderForValue.build());
                return this;
            }

            public Builder addAllDs(
                    Iterable<? extends DSceneBean> values) {
                copyOnWrite();
                instance.addAllDs(values);
                return this;
            }

            public Builder clearDs() {
                copyOnWrite();
                instance.clearDs();
                return this;
            }

            public Builder removeDs(int index) {
                copyOnWrite();
                instance.removeDs(index);
                return this;
            }

            @Override
            public String getK() {
                return instance.getK();
            }

            @Override
            public com.google.protobuf.ByteString
            getKBytes() {
                return instance.getKBytes();
            }

            public Builder setK(
                    String value) {
                copyOnWrite();
                instance.setK(value);
                return this;
            }

            public Builder clearK() {
                copyOnWrite();
                instance.clearK();
                return this;
            }

            public Builder setKBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setKBytes(value);
                return this;
            }

            @Override
            public String getE() {
                return instance.getE();
            }

            @Override
            public com.google.protobuf.ByteString
            getEBytes() {
                return instance.getEBytes();
            }

            public Builder setE(
                    String value) {
                copyOnWrite();
                instance.setE(value);
                return this;
            }

            public Builder clearE() {
                copyOnWrite();
                instance.clearE();
                return this;
            }

            public Builder setEBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setEBytes(value);
                return this;
            }

            @Override
            public int getSe() {
                return instance.getSe();
            }

            public Builder setSe(int value) {
                copyOnWrite();
                instance.setSe(value);
                return this;
            }

            public Builder clearSe() {
                copyOnWrite();
                instance.clearSe();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DevsBean();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "n_",
                            "t_",
                            "a_",
                            "d_",
                            "oa_",
                            "or_",
                            "v_",
                            "ds_",
                            DSceneBean.class,
                            "k_",
                            "e_",
                            "se_",
                    };
                    String info =
                            "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0001\u0000\u0001\u0208\u0002" +
                                    "\u000b\u0003\u000b\u0004\u0208\u0005\u000b\u0006\u000b\u0007\u0208\b\u001b\t" +
                                    "\u0208\n\u0208\u000b\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<DevsBean> parser = PARSER;
                    if (parser == null) {
                        synchronized (DevsBean.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DevsBean>(DEFAULT_INSTANCE);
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

        private static final DevsBean DEFAULT_INSTANCE;
        static {
            DevsBean defaultInstance = new DevsBean();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    DevsBean.class, defaultInstance);
        }

        public static DevsBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<DevsBean> PARSER;

        public static com.google.protobuf.Parser<DevsBean> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DSceneBeanOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        int getSid();

        int getKey();

        String getCmd();

        com.google.protobuf.ByteString
        getCmdBytes();
    }

    public static final class DSceneBean extends
            com.google.protobuf.GeneratedMessageLite<
                    DSceneBean, DSceneBean.Builder> implements
            DSceneBeanOrBuilder {
        private DSceneBean() {
            cmd_ = "";
        }

        public static final int SID_FIELD_NUMBER = 1;
        private int sid_;

        @Override
        public int getSid() {
            return sid_;
        }

        private void setSid(int value) {

            sid_ = value;
        }

        private void clearSid() {

            sid_ = 0;
        }

        public static final int KEY_FIELD_NUMBER = 2;
        private int key_;

        @Override
        public int getKey() {
            return key_;
        }

        private void setKey(int value) {

            key_ = value;
        }

        private void clearKey() {

            key_ = 0;
        }

        public static final int CMD_FIELD_NUMBER = 3;
        private java.lang.String cmd_;

        @Override
        public String getCmd() {
            return cmd_;
        }

        @Override
        public com.google.protobuf.ByteString
        getCmdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(cmd_);
        }

        private void setCmd(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            cmd_ = value;
        }

        private void clearCmd() {

            cmd_ = getDefaultInstance().getCmd();
        }

        private void setCmdBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            cmd_ = value.toStringUtf8();
        }

        public static DSceneBean parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DSceneBean parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DSceneBean parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DSceneBean parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DSceneBean parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static DSceneBean parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DSceneBean parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static DSceneBean parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DSceneBean parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DSceneBean parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DSceneBean parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static DSceneBean parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(DSceneBean prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        DSceneBean, Builder> implements
                DSceneBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getSid() {
                return instance.getSid();
            }

            public Builder setSid(int value) {
                copyOnWrite();
                instance.setSid(value);
                return this;
            }

            public Builder clearSid() {
                copyOnWrite();
                instance.clearSid();
                return this;
            }

            @Override
            public int getKey() {
                return instance.getKey();
            }

            public Builder setKey(int value) {
                copyOnWrite();
                instance.setKey(value);
                return this;
            }

            public Builder clearKey() {
                copyOnWrite();
                instance.clearKey();
                return this;
            }

            @Override
            public String getCmd() {
                return instance.getCmd();
            }

            @Override
            public com.google.protobuf.ByteString
            getCmdBytes() {
                return instance.getCmdBytes();
            }

            public Builder setCmd(
                    String value) {
                copyOnWrite();
                instance.setCmd(value);
                return this;
            }

            public Builder clearCmd() {
                copyOnWrite();
                instance.clearCmd();
                return this;
            }

            public Builder setCmdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCmdBytes(value);
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DSceneBean();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "sid_",
                            "key_",
                            "cmd_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u000b\u0002" +
                                    "\u000b\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<DSceneBean> parser = PARSER;
                    if (parser == null) {
                        synchronized (DSceneBean.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DSceneBean>(DEFAULT_INSTANCE);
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

        private static final DSceneBean DEFAULT_INSTANCE;
        static {
            DSceneBean defaultInstance = new DSceneBean();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    DSceneBean.class, defaultInstance);
        }

        public static DSceneBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<DSceneBean> PARSER;

        public static com.google.protobuf.Parser<DSceneBean> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface RSceneBeanOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        int getSid();

        int getRid();

        int getT();

        String getN();

        com.google.protobuf.ByteString
        getNBytes();

        String getI();

        com.google.protobuf.ByteString
        getIBytes();

        int getB();

        String getCmd();

        com.google.protobuf.ByteString
        getCmdBytes();

        int getOr();

        int getSe();
    }

    public static final class RSceneBean extends
            com.google.protobuf.GeneratedMessageLite<
                    RSceneBean, RSceneBean.Builder> implements
            RSceneBeanOrBuilder {
        private RSceneBean() {
            n_ = "";
            i_ = "";
            cmd_ = "";
        }

        public static final int SID_FIELD_NUMBER = 1;
        private int sid_;

        @Override
        public int getSid() {
            return sid_;
        }

        private void setSid(int value) {

            sid_ = value;
        }

        private void clearSid() {

            sid_ = 0;
        }

        public static final int RID_FIELD_NUMBER = 2;
        private int rid_;

        @Override
        public int getRid() {
            return rid_;
        }

        private void setRid(int value) {

            rid_ = value;
        }

        private void clearRid() {

            rid_ = 0;
        }

        public static final int T_FIELD_NUMBER = 3;
        private int t_;

        @Override
        public int getT() {
            return t_;
        }

        private void setT(int value) {

            t_ = value;
        }

        private void clearT() {

            t_ = 0;
        }

        public static final int N_FIELD_NUMBER = 4;
        private java.lang.String n_;

        @Override
        public String getN() {
            return n_;
        }

        @Override
        public com.google.protobuf.ByteString
        getNBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(n_);
        }

        private void setN(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            n_ = value;
        }

        private void clearN() {

            n_ = getDefaultInstance().getN();
        }

        private void setNBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            n_ = value.toStringUtf8();
        }

        public static final int I_FIELD_NUMBER = 5;
        private java.lang.String i_;

        @Override
        public String getI() {
            return i_;
        }

        @Override
        public com.google.protobuf.ByteString
        getIBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(i_);
        }

        private void setI(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            i_ = value;
        }

        private void clearI() {

            i_ = getDefaultInstance().getI();
        }

        private void setIBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            i_ = value.toStringUtf8();
        }

        public static final int B_FIELD_NUMBER = 6;
        private int b_;

        @Override
        public int getB() {
            return b_;
        }

        private void setB(int value) {

            b_ = value;
        }

        private void clearB() {

            b_ = 0;
        }

        public static final int CMD_FIELD_NUMBER = 7;
        private java.lang.String cmd_;

        @Override
        public String getCmd() {
            return cmd_;
        }

        @Override
        public com.google.protobuf.ByteString
        getCmdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(cmd_);
        }

        private void setCmd(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            cmd_ = value;
        }

        private void clearCmd() {

            cmd_ = getDefaultInstance().getCmd();
        }

        private void setCmdBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            cmd_ = value.toStringUtf8();
        }

        public static final int OR_FIELD_NUMBER = 8;
        private int or_;

        @Override
        public int getOr() {
            return or_;
        }

        private void setOr(int value) {

            or_ = value;
        }

        private void clearOr() {

            or_ = 0;
        }

        public static final int SE_FIELD_NUMBER = 9;
        private int se_;

        @Override
        public int getSe() {
            return se_;
        }

        private void setSe(int value) {

            se_ = value;
        }

        private void clearSe() {

            se_ = 0;
        }

        public static RSceneBean parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static RSceneBean parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RSceneBean parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static RSceneBean parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RSceneBean parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static RSceneBean parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RSceneBean parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static RSceneBean parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RSceneBean parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RSceneBean parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RSceneBean parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static RSceneBean parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RSceneBean prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        RSceneBean, Builder> implements
                RSceneBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getSid() {
                return instance.getSid();
            }

            public Builder setSid(int value) {
                copyOnWrite();
                instance.setSid(value);
                return this;
            }

            public Builder clearSid() {
                copyOnWrite();
                instance.clearSid();
                return this;
            }

            @Override
            public int getRid() {
                return instance.getRid();
            }

            public Builder setRid(int value) {
                copyOnWrite();
                instance.setRid(value);
                return this;
            }

            public Builder clearRid() {
                copyOnWrite();
                instance.clearRid();
                return this;
            }

            @Override
            public int getT() {
                return instance.getT();
            }

            public Builder setT(int value) {
                copyOnWrite();
                instance.setT(value);
                return this;
            }

            public Builder clearT() {
                copyOnWrite();
                instance.clearT();
                return this;
            }

            @Override
            public String getN() {
                return instance.getN();
            }

            @Override
            public com.google.protobuf.ByteString
            getNBytes() {
                return instance.getNBytes();
            }

            public Builder setN(
                    String value) {
                copyOnWrite();
                instance.setN(value);
                return this;
            }

            public Builder clearN() {
                copyOnWrite();
                instance.clearN();
                return this;
            }

            public Builder setNBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNBytes(value);
                return this;
            }

            @Override
            public String getI() {
                return instance.getI();
            }

            @Override
            public com.google.protobuf.ByteString
            getIBytes() {
                return instance.getIBytes();
            }

            public Builder setI(
                    String value) {
                copyOnWrite();
                instance.setI(value);
                return this;
            }

            public Builder clearI() {
                copyOnWrite();
                instance.clearI();
                return this;
            }

            public Builder setIBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setIBytes(value);
                return this;
            }

            @Override
            public int getB() {
                return instance.getB();
            }

            public Builder setB(int value) {
                copyOnWrite();
                instance.setB(value);
                return this;
            }

            public Builder clearB() {
                copyOnWrite();
                instance.clearB();
                return this;
            }

            @Override
            public String getCmd() {
                return instance.getCmd();
            }

            @Override
            public com.google.protobuf.ByteString
            getCmdBytes() {
                return instance.getCmdBytes();
            }

            public Builder setCmd(
                    String value) {
                copyOnWrite();
                instance.setCmd(value);
                return this;
            }

            public Builder clearCmd() {
                copyOnWrite();
                instance.clearCmd();
                return this;
            }

            public Builder setCmdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCmdBytes(value);
                return this;
            }

            @Override
            public int getOr() {
                return instance.getOr();
            }

            public Builder setOr(int value) {
                copyOnWrite();
                instance.setOr(value);
                return this;
            }

            public Builder clearOr() {
                copyOnWrite();
                instance.clearOr();
                return this;
            }

            @Override
            public int getSe() {
                return instance.getSe();
            }

            public Builder setSe(int value) {
                copyOnWrite();
                instance.setSe(value);
                return this;
            }

            public Builder clearSe() {
                copyOnWrite();
                instance.clearSe();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RSceneBean();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "sid_",
                            "rid_",
                            "t_",
                            "n_",
                            "i_",
                            "b_",
                            "cmd_",
                            "or_",
                            "se_",
                    };
                    String info =
                            "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003" +
                                    "\u000b\u0004\u0208\u0005\u0208\u0006\u000b\u0007\u0208\b\u000b\t\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<RSceneBean> parser = PARSER;
                    if (parser == null) {
                        synchronized (RSceneBean.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<RSceneBean>(DEFAULT_INSTANCE);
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

        private static final RSceneBean DEFAULT_INSTANCE;
        static {
            RSceneBean defaultInstance = new RSceneBean();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    RSceneBean.class, defaultInstance);
        }

        public static RSceneBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<RSceneBean> PARSER;

        public static com.google.protobuf.Parser<RSceneBean> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface GroupBeanOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        int getGid();

        int getRid();

        int getT();

        String getN();

        com.google.protobuf.ByteString
        getNBytes();

        java.util.List<String>
        getDidsList();

        int getDidsCount();

        String getDids(int index);

        com.google.protobuf.ByteString
        getDidsBytes(int index);
    }

    public static final class GroupBean extends
            com.google.protobuf.GeneratedMessageLite<
                    GroupBean, GroupBean.Builder> implements
            GroupBeanOrBuilder {
        private GroupBean() {
            n_ = "";
            dids_ = emptyProtobufList();
        }

        public static final int GID_FIELD_NUMBER = 1;
        private int gid_;

        @Override
        public int getGid() {
            return gid_;
        }

        private void setGid(int value) {

            gid_ = value;
        }

        private void clearGid() {

            gid_ = 0;
        }

        public static final int RID_FIELD_NUMBER = 2;
        private int rid_;

        @Override
        public int getRid() {
            return rid_;
        }

        private void setRid(int value) {

            rid_ = value;
        }

        private void clearRid() {

            rid_ = 0;
        }

        public static final int T_FIELD_NUMBER = 3;
        private int t_;

        @Override
        public int getT() {
            return t_;
        }

        private void setT(int value) {

            t_ = value;
        }

        private void clearT() {

            t_ = 0;
        }

        public static final int N_FIELD_NUMBER = 4;
        private java.lang.String n_;

        @Override
        public String getN() {
            return n_;
        }

        @Override
        public com.google.protobuf.ByteString
        getNBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(n_);
        }

        private void setN(
                java.lang.String value) {
            java.lang.Class<?> valueClass = value.getClass();
            n_ = value;
        }

        private void clearN() {

            n_ = getDefaultInstance().getN();
        }

        private void setNBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            n_ = value.toStringUtf8();
        }

        public static final int DIDS_FIELD_NUMBER = 5;
        private com.google.protobuf.Internal.ProtobufList<String> dids_;

        @Override
        public java.util.List<String>
        getDidsList() {
            return dids_;
        }

        @Override
        public int getDidsCount() {
            return dids_.size();
        }

        @Override
        public String getDids(int index) {
            return dids_.get(index);
        }

        @Override
        public com.google.protobuf.ByteString
        getDidsBytes(int index) {
            return com.google.protobuf.ByteString.copyFromUtf8(dids_.get(index));
        }

        private void ensureDidsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<String> tmp = dids_;
            if (!tmp.isModifiable()) {
                dids_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setDids(
                int index, String value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDidsIsMutable();
            dids_.set(index, value);
        }


        private void addDids(
                String value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureDidsIsMutable();
            dids_.add(value);
        }


        private void addAllDids(
                java.lang.Iterable<String> values) {
            ensureDidsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, dids_);
        }

        private void clearDids() {
            dids_ = emptyProtobufList();
        }

        private void addDidsBytes(
                com.google.protobuf.ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            ensureDidsIsMutable();
            dids_.add(value.toStringUtf8());
        }

        public static GroupBean parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static GroupBean parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupBean parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static GroupBean parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupBean parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static GroupBean parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GroupBean parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static GroupBean parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GroupBean parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GroupBean parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static GroupBean parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static GroupBean parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(GroupBean prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        GroupBean, Builder> implements
                GroupBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getGid() {
                return instance.getGid();
            }

            public Builder setGid(int value) {
                copyOnWrite();
                instance.setGid(value);
                return this;
            }

            public Builder clearGid() {
                copyOnWrite();
                instance.clearGid();
                return this;
            }

            @Override
            public int getRid() {
                return instance.getRid();
            }

            public Builder setRid(int value) {
                copyOnWrite();
                instance.setRid(value);
                return this;
            }

            public Builder clearRid() {
                copyOnWrite();
                instance.clearRid();
                return this;
            }

            @Override
            public int getT() {
                return instance.getT();
            }

            public Builder setT(int value) {
                copyOnWrite();
                instance.setT(value);
                return this;
            }

            public Builder clearT() {
                copyOnWrite();
                instance.clearT();
                return this;
            }

            @Override
            public String getN() {
                return instance.getN();
            }

            @Override
            public com.google.protobuf.ByteString
            getNBytes() {
                return instance.getNBytes();
            }

            public Builder setN(
                    String value) {
                copyOnWrite();
                instance.setN(value);
                return this;
            }

            public Builder clearN() {
                copyOnWrite();
                instance.clearN();
                return this;
            }

            public Builder setNBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNBytes(value);
                return this;
            }

            @Override
            public java.util.List<String>
            getDidsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getDidsList());
            }

            @Override
            public int getDidsCount() {
                return instance.getDidsCount();
            }

            @Override
            public String getDids(int index) {
                return instance.getDids(index);
            }

            @Override
            public com.google.protobuf.ByteString
            getDidsBytes(int index) {
                return instance.getDidsBytes(index);
            }

            public Builder setDids(
                    int index, String value) {
                copyOnWrite();
                instance.setDids(index, value);
                return this;
            }

            public Builder addDids(
                    String value) {
                copyOnWrite();
                instance.addDids(value);
                return this;
            }

            public Builder addAllDids(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllDids(values);
                return this;
            }

            public Builder clearDids() {
                copyOnWrite();
                instance.clearDids();
                return this;
            }

            public Builder addDidsBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addDidsBytes(value);
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GroupBean();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "gid_",
                            "rid_",
                            "t_",
                            "n_",
                            "dids_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u000b\u0002" +
                                    "\u000b\u0003\u000b\u0004\u0208\u0005\u021a";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<GroupBean> parser = PARSER;
                    if (parser == null) {
                        synchronized (GroupBean.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<GroupBean>(DEFAULT_INSTANCE);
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

        private static final GroupBean DEFAULT_INSTANCE;
        static {
            GroupBean defaultInstance = new GroupBean();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    GroupBean.class, defaultInstance);
        }

        public static GroupBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<GroupBean> PARSER;

        public static com.google.protobuf.Parser<GroupBean> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
