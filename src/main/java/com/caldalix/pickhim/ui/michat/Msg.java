package com.caldalix.pickhim.ui.michat;

/**
 * The record a chat message carries: who sent it (nickname, avatar), when, what type of content
 * (TEXT, PIC_FILE, SEND_AUDIO, SHARE_ADDRESS, SHARE_COLLECT, SEND_EXPRESSION) and the content
 * itself as bytes. audioTime is the length of a voice message, empty for other types.
 */
public class Msg {
    private int version;
    private String msgId;
    private long timestamp;
    private byte[] payload;
    private String nickName;
    private String headUrl;
    private String msgType;
    private String audioTime;

    public Msg(int version, String msgId, long timestamp, byte[] payload, String nickName,
               String headUrl, String msgType, String audioTime) {
        this.version = version;
        this.msgId = msgId;
        this.timestamp = timestamp;
        this.payload = payload;
        this.nickName = nickName;
        this.headUrl = headUrl;
        this.msgType = msgType;
        this.audioTime = audioTime;
    }

    public int getVersion() {
        return version;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getAudioTime() {
        return audioTime;
    }
}
