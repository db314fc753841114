package com.caldalix.pickhim.ui.michat;

/**
 * One message of a conversation as the chat screens show it: the sender's account, the message
 * record, whether it came in real time (true) or from a history pull (false), the business type
 * it was sent with and its sequence number on the chat server.
 */
public class ChatMsg {
    private String fromAccount;
    private Msg msg;
    private boolean single;
    private String bizType;
    private String sequence;

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
