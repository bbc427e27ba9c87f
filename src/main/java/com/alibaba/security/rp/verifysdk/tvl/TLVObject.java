/*
 * A single tag-length-value entry. toBytes writes the tag and the value length as 4-byte
 * big-endian ints, then the value bytes.
 */
package com.alibaba.security.rp.verifysdk.tvl;

import com.alibaba.security.rp.verifysdk.util.BytesUtil;

/**
 * 底库文件中的一项：tag(4 字节) + length(4 字节) + value
 */
public class TLVObject {
    private int tag;
    private byte[] value;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public byte[] toBytes() {
        // A null value writes length 0 and no value bytes, because merge returns the head alone.
        byte[] head = BytesUtil.merge(BytesUtil.int2bytes(tag), BytesUtil.int2bytes(value == null ? 0 : value.length));
        return BytesUtil.merge(head, value);
    }
}
