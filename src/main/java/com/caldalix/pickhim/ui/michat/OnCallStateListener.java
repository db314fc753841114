/*
 * Receives call events keyed by call ID: an answer result, a close with an error message, an
 * incoming launch with its sender and payload, and typed data arriving on a call.
 */
package com.caldalix.pickhim.ui.michat;

import com.xiaomi.mimc.data.RtsDataType;

public interface OnCallStateListener {

    public void onAnswered(long callId, boolean accepted, String errMsg);

    public void onClosed(long callId, String errMsg);

    public void onLaunched(String fromAccount, String fromResource, long callId, byte[] data);

    public void handleData(long callID, RtsDataType dataType, byte[] data);
}
