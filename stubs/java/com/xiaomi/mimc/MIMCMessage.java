// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here: a one-to-one
// message as the chat server stored it.
package com.xiaomi.mimc;

public class MIMCMessage {
    private final String packetId;
    private final long sequence;
    private final long timestamp;
    private final String fromAccount;
    private final String toAccount;
    private final byte[] payload;
    private final String bizType;
    private volatile String extra = "";
    /** Handed to the receiver already. */
    boolean delivered;

    MIMCMessage(String packetId, long sequence, long timestamp, String fromAccount,
                String toAccount, byte[] payload, String bizType) {
        this.packetId = packetId;
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.payload = payload;
        this.bizType = bizType;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * "1" once the receiver has read it, "" before.
     */
    public String getExtra() {
        return extra;
    }

    void setExtra(String extra) {
        this.extra = extra;
    }
}
