/*
 * javanano message classes for the push channel, each with clear to reset its defaults, writeTo
 * and computeSerializedSize for encoding, and mergeFrom for decoding. mergeFrom reads tags until
 * tag 0 and hands unknown ones to WireFormatNano.parseUnknownField, returning when that reports
 * false. A tag is the field number shifted left three bits plus the wire type, so 8 and 16 are
 * varint fields 1 and 2, and 10, 18 and 26 are length-delimited fields 1, 2 and 3. writeTo writes
 * every scalar field unconditionally, so defaults such as an empty appkey are still encoded.
 */
package com.baidu.kspush.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * 长连接的 protobuf 消息（javanano 运行库）：
 * <pre>
 * message ComPushMsg     { repeated ComPushMsgItem msglist = 1; }           // 服务端推送
 * message ComPushMsgItem { int64 pushid = 1; string appkey = 2; string data = 3; }
 * message ComRespMsg     { string appkey = 1; int64 pushid = 2; }           // 客户端回执
 * message OfflineMsg     { string appkey = 1; string bduss = 2; }           // 拉取离线消息
 * </pre>
 */
public final class ComPushPB {

    private ComPushPB() {
    }

    public static final class ComPushMsg extends MessageNano {

        public ComPushMsgItem[] msglist;

        public ComPushMsg() {
            clear();
        }

        public ComPushMsg clear() {
            msglist = new ComPushMsgItem[0];
            // cachedSize -1 marks the serialized size as not yet computed, so it is recomputed
            // after a reset.
            cachedSize = -1;
            return this;
        }

        public static ComPushMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Reads the whole array into a fresh instance; malformed bytes raise
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new ComPushMsg(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each item is written as its own length-delimited field 1 entry, which is the
            // encoding of a repeated field.
            for (ComPushMsgItem item : msglist) {
                output.writeMessage(1, item);
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            for (ComPushMsgItem item : msglist) {
                // computeMessageSize counts the tag, the length prefix and the item's own size.
                size += CodedOutputByteBufferNano.computeMessageSize(1, item);
            }
            return size;
        }

        @Override
        public ComPushMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), an embedded ComPushMsgItem.
                if (tag == 10) {
                    ComPushMsgItem item = new ComPushMsgItem();
                    input.readMessage(item);
                    // Items are appended in arrival order after any already present, so merging
                    // twice accumulates both lists.
                    msglist = Arrays.copyOf(msglist, msglist.length + 1);
                    msglist[msglist.length - 1] = item;
                } else if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    public static final class ComPushMsgItem extends MessageNano {

        public long pushid;
        public String appkey;
        public String data;

        public ComPushMsgItem() {
            clear();
        }

        public ComPushMsgItem clear() {
            // Defaults are 0 and empty strings, never null.
            pushid = 0L;
            appkey = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written even when zero or empty, so every item encodes all three fields.
            output.writeInt64(1, pushid);
            output.writeString(2, appkey);
            output.writeString(3, data);
        }

        @Override
        protected int computeSerializedSize() {
            return CodedOutputByteBufferNano.computeInt64Size(1, pushid)
                    + CodedOutputByteBufferNano.computeStringSize(2, appkey)
                    + CodedOutputByteBufferNano.computeStringSize(3, data);
        }

        @Override
        public ComPushMsgItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // A repeated occurrence of the same field overwrites the earlier value, so the last
            // one wins.
            while (true) {
                int tag = input.readTag();
                // 8 is field 1 as a varint (pushid), 18 is field 2 length-delimited (appkey) and
                // 26 is field 3 length-delimited (data).
                if (tag == 8) {
                    pushid = input.readInt64();
                } else if (tag == 18) {
                    appkey = input.readString();
                } else if (tag == 26) {
                    data = input.readString();
                } else if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * The receipt message numbers its fields differently from ComPushMsgItem: appkey is field 1
     * and pushid is field 2.
     */
    public static final class ComRespMsg extends MessageNano {

        public String appkey;
        public long pushid;

        public ComRespMsg() {
            clear();
        }

        public ComRespMsg clear() {
            appkey = "";
            pushid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written in field-number order, appkey (1) then pushid (2), matching the tags
            // mergeFrom expects.
            output.writeString(1, appkey);
            output.writeInt64(2, pushid);
        }

        @Override
        protected int computeSerializedSize() {
            return CodedOutputByteBufferNano.computeStringSize(1, appkey)
                    + CodedOutputByteBufferNano.computeInt64Size(2, pushid);
        }

        @Override
        public ComRespMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 10 is field 1, the appkey string, and 16 is field 2, the pushid varint.
                if (tag == 10) {
                    appkey = input.readString();
                } else if (tag == 16) {
                    pushid = input.readInt64();
                } else if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    /**
     * Two string fields: appkey as field 1 and bduss as field 2.
     */
    public static final class OfflineMsg extends MessageNano {

        public String appkey;
        public String bduss;

        public OfflineMsg() {
            clear();
        }

        public OfflineMsg clear() {
            appkey = "";
            bduss = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, appkey);
            output.writeString(2, bduss);
        }

        @Override
        protected int computeSerializedSize() {
            // The size sums both string fields with their tags and length prefixes, matching what
            // writeTo emits.
            return CodedOutputByteBufferNano.computeStringSize(1, appkey)
                    + CodedOutputByteBufferNano.computeStringSize(2, bduss);
        }

        @Override
        public OfflineMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 10 is field 1 (appkey) and 18 is field 2 (bduss), both length-delimited strings.
                if (tag == 10) {
                    appkey = input.readString();
                } else if (tag == 18) {
                    bduss = input.readString();
                } else if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
