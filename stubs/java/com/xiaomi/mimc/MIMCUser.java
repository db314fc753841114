// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc), which can't be had here. The chat
// server is this process: a user logs in with the token its token fetcher brings (refused when the
// answer is missing, not code 200, or made out for another account), a sent message is stored,
// acked to the sender and handed to the receiver when it is online (else on its next login), and
// history is read from the stored messages. Callbacks run on one background thread, in order.
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MIMCUser {
    private static final ExecutorService SERVER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mimc");
        t.setDaemon(true);
        return t;
    });
    private static final List<MIMCMessage> STORED = new ArrayList<>();
    private static final Map<String, MIMCUser> ONLINE = new HashMap<>();
    private static long lastSequence = 0;

    private final String appAccount;
    private MIMCTokenFetcher tokenFetcher;
    private MIMCOnlineStatusListener statusListener;
    private MIMCMessageHandler messageHandler;
    private volatile String token;
    private volatile boolean online;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(String appAccount) {
        return new MIMCUser(appAccount);
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        this.tokenFetcher = fetcher;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        this.statusListener = listener;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        this.messageHandler = handler;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * The token of the last successful login, null before.
     */
    public String getToken() {
        return token;
    }

    /**
     * Starts the login; its outcome comes to the online status listener.
     */
    public boolean login() {
        if (tokenFetcher == null) {
            return false;
        }
        SERVER.execute(() -> {
            String answer;
            try {
                answer = tokenFetcher.fetchToken();
            } catch (Exception e) {
                answer = null;
            }
            String refused = checkToken(answer);
            if (refused != null) {
                online = false;
                status(MIMCConstant.OnlineStatus.OFFLINE, refused);
                return;
            }
            List<MIMCMessage> waiting = new ArrayList<>();
            synchronized (STORED) {
                MIMCUser before = ONLINE.put(appAccount, this);
                if (before != null && before != this) {
                    before.online = false;
                }
                online = true;
                for (MIMCMessage m : STORED) {
                    if (appAccount.equals(m.getToAccount()) && !m.delivered) {
                        m.delivered = true;
                        waiting.add(m);
                    }
                }
            }
            status(MIMCConstant.OnlineStatus.ONLINE, null);
            if (!waiting.isEmpty() && messageHandler != null) {
                messageHandler.handleMessage(waiting);
            }
        });
        return true;
    }

    /** Returns why the answer does not log this account in, or null when it does. */
    private String checkToken(String answer) {
        if (answer == null || answer.isEmpty()) {
            return "no token";
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (json.optInt("code") != 200) {
                return "token refused: " + json.optString("message");
            }
            JSONObject data = json.getJSONObject("data");
            String forAccount = data.optString("appAccount");
            if (!appAccount.equals(forAccount)) {
                return "token is for account " + forAccount;
            }
            String t = data.optString("token");
            if (t.isEmpty()) {
                return "no token";
            }
            token = t;
            return null;
        } catch (Exception e) {
            return "unreadable token answer";
        }
    }

    public boolean logout() {
        SERVER.execute(() -> {
            synchronized (STORED) {
                ONLINE.remove(appAccount, this);
                online = false;
                token = null;
            }
            status(MIMCConstant.OnlineStatus.LOGOUT, null);
        });
        return true;
    }

    private void status(MIMCConstant.OnlineStatus status, String reason) {
        if (statusListener != null) {
            statusListener.statusChange(status, reason);
        }
    }

    /**
     * Sends a one-to-one message; returns its packet id, or null when this user is not online.
     */
    public String sendMessage(String toAccount, byte[] payload, String bizType) {
        if (!online || toAccount == null) {
            return null;
        }
        String packetId = UUID.randomUUID().toString();
        SERVER.execute(() -> {
            MIMCMessage message;
            MIMCUser receiver;
            synchronized (STORED) {
                long now = System.currentTimeMillis();
                message = new MIMCMessage(packetId, ++lastSequence, now, appAccount, toAccount,
                        payload, bizType);
                STORED.add(message);
                receiver = ONLINE.get(toAccount);
                if (receiver != null && receiver.online) {
                    message.delivered = true;
                }
            }
            if (messageHandler != null) {
                messageHandler.handleServerAck(new MIMCServerAck(packetId, message.getSequence(),
                        message.getTimestamp()));
            }
            if (message.delivered && receiver.messageHandler != null) {
                receiver.messageHandler.handleMessage(Collections.singletonList(message));
            }
        });
        return packetId;
    }

    /**
     * The stored messages between this user and toAccount, either way, with fromTime <= time <
     * toTime, oldest first; null when this user is not online.
     */
    public List<MIMCMessage> pullP2PHistory(String toAccount, long fromTime, long toTime) {
        if (!online) {
            return null;
        }
        List<MIMCMessage> found = new ArrayList<>();
        synchronized (STORED) {
            for (MIMCMessage m : STORED) {
                boolean between = appAccount.equals(m.getFromAccount()) && toAccount.equals(m.getToAccount())
                        || toAccount.equals(m.getFromAccount()) && appAccount.equals(m.getToAccount());
                if (between && m.getTimestamp() >= fromTime && m.getTimestamp() < toTime) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    /**
     * The chat server's side for the backend replacement (its chat list shows each conversation's
     * last message and whether it was read): the stored messages to or from account, oldest first.
     */
    public static List<MIMCMessage> storedMessages(String account) {
        List<MIMCMessage> found = new ArrayList<>();
        synchronized (STORED) {
            for (MIMCMessage m : STORED) {
                if (account.equals(m.getFromAccount()) || account.equals(m.getToAccount())) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    /**
     * Marks a message that fromAccount sent to this user; the receiver sets "1" once read.
     */
    public boolean updateMessageExtra(String fromAccount, long sequence, String extra) {
        if (!online) {
            return false;
        }
        synchronized (STORED) {
            for (MIMCMessage m : STORED) {
                if (m.getSequence() == sequence && appAccount.equals(m.getToAccount())
                        && m.getFromAccount().equals(fromAccount)) {
                    m.setExtra(extra);
                    return true;
                }
            }
        }
        return false;
    }
}
