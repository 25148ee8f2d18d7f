/*
 * Stand-in for the Layer SDK's MessagePart (the Layer SDK and its server, in memory): a MIME type
 * and its bytes.
 */
package com.layer.sdk.messaging;

public class MessagePart {

    private final String mMimeType;
    private final byte[] mData;

    /** Stand-in plumbing for LayerClient.newMessagePart (not Layer API). */
    public MessagePart(String mimeType, byte[] data) {
        mMimeType = mimeType;
        mData = data;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public byte[] getData() {
        return mData;
    }
}
