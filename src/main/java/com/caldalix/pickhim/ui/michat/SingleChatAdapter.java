/*
 * Binds a list of ChatMsg entries to a chat RecyclerView, choosing a send or receive row by
 * comparing each message's sender account with the account from UserManager. Both row layouts hold
 * a text bubble, a picture, a shared-card block and an emoji view. For each recognized message
 * type, binding shows one of these views, hides the other three, and fills the visible one from
 * the message payload decoded as a string. Taps open a map, an image viewer, a detail screen or
 * audio playback, depending on the type. getItemCount, getItemViewType and onBindViewHolder all
 * index the same list, which is whichever list was last handed to the constructor or setmDatas.
 */
package com.caldalix.pickhim.ui.michat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldalix.pickhim.R;
import com.caldalix.pickhim.data.Store;
import com.caldalix.pickhim.ui.center.BusinessSingleMapActivity;
import com.caldalix.pickhim.ui.handler.OpenHandler;
import com.caldalix.pickhim.ui.michat.audio.MediaManager;
import com.caldalix.pickhim.utils.GlideUtil;
import com.caldalix.pickhim.utils.RatioImageView;
import com.caldalix.pickhim.utils.Utils;

import java.util.List;

public class SingleChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatAdapter";
    /**
     * The adapter stores the caller's list reference without copying it, so changes the caller
     * makes to that list appear on the next count or bind.
     */
    private List<ChatMsg> mDatas;
    public static final int TYPE_RECEIVED  = 0;
    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVED_COLLECT = 2;//分享标题
    public static final int TYPE_SEND_COLLECT = 3;
    public static final int TYPE_RECEIVED_ADDRESS = 4;//分享地址
    public static final int TYPE_SEND_ADDRESS = 5;
    public static final int TYPE_RECEIVED_EMOJI = 6;//接收emoji
    public static final int TYPE_SEND_EMOJI = 7;//发送emoji
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SingleChatAdapter(Context context, List<ChatMsg> datas) {
        mContext = context;
        // A single inflater is built from the context and reused for every row created in
        // onCreateViewHolder.
        mLayoutInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    /**
     * Only swaps the list reference. Rows already on screen keep their old content until the
     * caller triggers one of RecyclerView's notify methods.
     */
    public void setmDatas(List<ChatMsg> mDatas) {
        this.mDatas = mDatas;
    }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_SEND gets the receive layout, including the other TYPE_
        // constants. getItemViewType only produces TYPE_SEND and TYPE_RECEIVED.
        if (viewType == TYPE_SEND) {
            View view = mLayoutInflater.inflate(R.layout.item_single_chat_send, parent, false);
            return new ChatSendViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_single_chat_receive, parent, false);
            return new ChatReceiveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A non-recyclable holder is not handed back through RecyclerView's recycled-view pool to
        // another position. The listeners, drawables and visibilities below are set only for the
        // matching message type, so this keeps a row from showing state left by an earlier
        // message.
        holder.setIsRecyclable(false);
        ChatMsg chatMsg=mDatas.get(position);
        // A null entry or a null Msg leaves the row as freshly inflated, with no time, avatar or
        // content filled in.
        if (chatMsg==null){
            return;
        }
        Msg msg=chatMsg.getMsg();
        if (msg==null){
            return;
        }
        // The payload bytes are decoded with the platform default charset. The resulting string is
        // what every case below displays or splits on commas.
        String content = new String(msg.getPayload());
        String headUrl = msg.getHeadUrl();
        String msgType = msg.getMsgType();
        // Holds the message timestamp as text in the yyyy-MM-dd HH:mm:ss form from
        // TimeUtils.utc2Local. It fills the time label of either row.
        String formatAccount = TimeUtils.utc2Local(msg.getTimestamp());

        if (holder instanceof ChatSendViewHolder) {
            ChatSendViewHolder chatSendViewHolder = (ChatSendViewHolder) holder;
            chatSendViewHolder.txtTime.setText(formatAccount);
            GlideUtil.INSTANCE.loaderPhotoImage(mContext, headUrl, chatSendViewHolder.img_chat);

            // A null or empty msgType, or one that matches no case, leaves all four content views
            // at their layout defaults.
            if(!TextUtils.isEmpty(msgType)){
                switch (msgType) {
                    // These three types share the text bubble. It first shows the content passed
                    // through Utils.getPassMinGanCiText with its compound drawables cleared. The
                    // address and audio branches below then overwrite that text and add an icon.
                    case "TEXT":
                    case "SEND_AUDIO":
                    case "SHARE_ADDRESS":
                        chatSendViewHolder.tv_send.setVisibility(View.VISIBLE);
                        chatSendViewHolder.iv_1.setVisibility(View.GONE);
                        chatSendViewHolder.linCollect.setVisibility(View.GONE);
                        chatSendViewHolder.ivEmoji.setVisibility(View.GONE);
                        chatSendViewHolder.tv_send.setText(Utils.Companion.getPassMinGanCiText(content));
                        Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.iv_msg_yuyin_wo);
                        chatSendViewHolder.tv_send.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        chatSendViewHolder.tv_send.setCompoundDrawablePadding(4);

                        //地址
                        Drawable drawableTopBind = mContext.getResources().getDrawable(R.drawable.icon_pin);
                        chatSendViewHolder.tv_send.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                        chatSendViewHolder.tv_send.setCompoundDrawablePadding(15);

                        // The payload is read as longitude,latitude,name,address. For example,
                        // 116.4,39.9,Cafe,Main St gives longitude 116.4, latitude 39.9 and a
                        // bubble reading Cafe on one line and Main St on the next.
                        if (msgType.equals("SHARE_ADDRESS")) {
                            String[] split = content.split(",");
                            // The payload needs at least four fields, with the first two parseable
                            // as doubles. Otherwise the bubble keeps the plain text set above,
                            // with no pin icon and no click action. Fields after the fourth are
                            // ignored, so an address containing a comma is cut at that comma.
                            if (split != null && split.length >= 4 && isCoordinate(split[0]) && isCoordinate(split[1])) {
                               double longitude = Double.parseDouble(split[0]);
                               double latitude = Double.parseDouble(split[1]);
                               String name = split[2];
                               String address = split[3];
                               Store store = new Store();
                               store.setLatitude(latitude);
                               store.setLongitude(longitude);
                               store.setName(name);
                               store.setAddress(address);

                                chatSendViewHolder.tv_send.setCompoundDrawablesWithIntrinsicBounds(drawableTopBind, null, null, null);
                                chatSendViewHolder.tv_send.setText(name + "\n" + address);
                                // The Store is built fresh on each bind and captured by the
                                // listener. The listener passes it to BusinessSingleMapActivity
                                // under the storeDetail extra.
                                chatSendViewHolder.tv_send.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, BusinessSingleMapActivity.class);
                                        intent.putExtra("storeDetail", store);
                                        mContext.startActivity(intent);
                                    }
                                });

                           }


                        }else if(msgType.equals("SEND_AUDIO")){
                            // Audio bubbles show msg.getAudioTime() with two apostrophes appended,
                            // so 12 becomes 12''. The voice icon sits on the right of sent bubbles
                            // and on the left of received ones.
                            chatSendViewHolder.tv_send.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                            System.out.println("msg.getAudioTime()" + content);
                            chatSendViewHolder.tv_send.setText(msg.getAudioTime()+"''");
                            chatSendViewHolder.tv_send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The decoded payload string itself is handed to
                                    // MediaManager.playSound. The completion callback is empty, so
                                    // nothing in the bubble changes when playback ends.
                                    MediaManager.playSound(content, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case "PIC_FILE":
                        chatSendViewHolder.iv_1.setVisibility(View.VISIBLE);
                        chatSendViewHolder.tv_send.setVisibility(View.GONE);
                        chatSendViewHolder.linCollect.setVisibility(View.GONE);
                        chatSendViewHolder.ivEmoji.setVisibility(View.GONE);
                        // The payload is loaded into iv_1 as an image, and a tap opens the image
                        // viewer with that same string at index 0.
                        GlideUtil.INSTANCE.loaderImage(mContext, content, chatSendViewHolder.iv_1);
                        chatSendViewHolder.iv_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenHandler.Companion.startImgsActivity(mContext, 0, content);
                            }
                        });

                        break;
                    case "SHARE_COLLECT":
                        chatSendViewHolder.linCollect.setVisibility(View.VISIBLE);
                        chatSendViewHolder.iv_1.setVisibility(View.GONE);
                        chatSendViewHolder.tv_send.setVisibility(View.GONE);
                        chatSendViewHolder.ivEmoji.setVisibility(View.GONE);

                        // The payload is read as type,coverUrl,title,targetId, and fields that are
                        // missing stay empty strings. String.split drops trailing empty fields, so
                        // store,cover.png,, yields only two fields. An empty payload yields one
                        // empty field, which leaves type empty.
                        String[] split = content.split(",");
                        if (split != null && split != null && split.length > 0) {
                            String type = "";
                            String coverUrl = "";
                            String title = "";
                            String targetId = "";
                            if (split.length == 1) {
                                type = split[0];
                            } else if (split.length == 2) {
                                type = split[0];
                                coverUrl = split[1];
                            } else if (split.length == 3) {
                                type = split[0];
                                coverUrl = split[1];
                                title = split[2];
                            } else {
                                type = split[0];
                                coverUrl = split[1];
                                title = split[2];
                                targetId = split[3];
                            }
                            chatSendViewHolder.tvTitle.setText(title);
                            GlideUtil.INSTANCE.loaderImage(mContext, coverUrl, chatSendViewHolder.ivImg);

                            // Copied into final locals so the anonymous click listener can capture
                            // them.
                            final String finalType = type;
                            final String finalTargetId = targetId;
                            chatSendViewHolder.linCollect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A missing or non-integer id makes the tap do nothing.
                                    // Otherwise the type information opens the news detail screen,
                                    // and any other type, including an empty one, opens the store
                                    // detail screen.
                                    if (TextUtils.isEmpty(finalTargetId)) {
                                        return;
                                    }
                                    int id;
                                    try {
                                        id = Integer.parseInt(finalTargetId);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    if (finalType.equals("information")) {
                                        OpenHandler.Companion.startNewsDetailActivity(mContext, id, 0);
                                    } else {
                                        OpenHandler.Companion.startStoreDetailActivity(mContext, id);
                                    }
                                }
                            });
                        }
                        break;
                    case "SEND_EXPRESSION":
                        chatSendViewHolder.ivEmoji.setVisibility(View.VISIBLE);
                        chatSendViewHolder.linCollect.setVisibility(View.GONE);
                        chatSendViewHolder.tv_send.setVisibility(View.GONE);
                        chatSendViewHolder.iv_1.setVisibility(View.GONE);
                        // The brackets are removed to form a drawable name in the app package, so
                        // [smile] becomes smile. getIdentifier returns 0 when no drawable has that
                        // name.
                        String replace = content.replace("[", "").replace("]", "");
                        int mipmapId = mContext.getResources().getIdentifier(replace,
                                "drawable", "com.caldalix.pickhim");
                        // The sent row sets the emoji as the image source, whereas the received
                        // row sets it as the view background.
                        chatSendViewHolder.ivEmoji.setImageResource(mipmapId);
                        break;
                }
            }

        } else if (holder instanceof ChatReceiveViewHolder) {
            ChatReceiveViewHolder chatReceiveViewHolder = (ChatReceiveViewHolder) holder;
            // The receive layout puts the formatted time in receive_account instead of txtTime.
            chatReceiveViewHolder.receive_account.setText(formatAccount);
            GlideUtil.INSTANCE.loaderPhotoImage(mContext, headUrl, chatReceiveViewHolder.img_chat);

            if (!TextUtils.isEmpty(msgType)) {
                switch (msgType) {
                    case "SEND_AUDIO":
                    case "SHARE_ADDRESS":
                    case "TEXT":
                        chatReceiveViewHolder.tv_receive.setVisibility(View.VISIBLE);
                        chatReceiveViewHolder.iv_1.setVisibility(View.GONE);
                        chatReceiveViewHolder.linCollect.setVisibility(View.GONE);
                        chatReceiveViewHolder.ivEmoji.setVisibility(View.GONE);
                        chatReceiveViewHolder.tv_receive.setText(Utils.Companion.getPassMinGanCiText(content));
                        Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.iv_msg_yuyin_ta0);
                        chatReceiveViewHolder.tv_receive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        chatReceiveViewHolder.tv_receive.setCompoundDrawablePadding(4);

                        //地址
                        Drawable drawableTop = mContext.getResources().getDrawable(R.drawable.icon_pin);
                        chatReceiveViewHolder.tv_receive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                        chatReceiveViewHolder.tv_receive.setCompoundDrawablePadding(15);

                        if (msgType.equals("SHARE_ADDRESS")) {
                            String[] split = content.split(",");
                            // Same rule as the sent row: four fields are needed, with numeric
                            // first two, or else the plain text stays and no click action is set.
                            if (split != null && split.length >= 4 && isCoordinate(split[0]) && isCoordinate(split[1])) {
                                double longitude = Double.parseDouble(split[0]);
                                double latitude = Double.parseDouble(split[1]);
                                String name = split[2];
                                String address = split[3];
                                Store store = new Store();
                                store.setLatitude(latitude);
                                store.setLongitude(longitude);
                                store.setName(name);
                                store.setAddress(address);

                                chatReceiveViewHolder.tv_receive.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
                                chatReceiveViewHolder.tv_receive.setText(name + "\n" + address);
                                chatReceiveViewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, BusinessSingleMapActivity.class);
                                        intent.putExtra("storeDetail", store);
                                        mContext.startActivity(intent);
                                    }
                                });

                            }


                        } else if(msgType.equals("SEND_AUDIO")){
                            System.out.println("msg.getAudioTime()" + formatAccount + "====" + content);
                            chatReceiveViewHolder.tv_receive.setText(msg.getAudioTime() + "''");
                            chatReceiveViewHolder.tv_receive.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                            chatReceiveViewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MediaManager.playSound(content, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case "PIC_FILE":
                        chatReceiveViewHolder.iv_1.setVisibility(View.VISIBLE);
                        chatReceiveViewHolder.tv_receive.setVisibility(View.GONE);
                        chatReceiveViewHolder.linCollect.setVisibility(View.GONE);
                        chatReceiveViewHolder.ivEmoji.setVisibility(View.GONE);
                        GlideUtil.INSTANCE.loaderImage(mContext, content, chatReceiveViewHolder.iv_1);
                        chatReceiveViewHolder.iv_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenHandler.Companion.startImgsActivity(mContext, 0, content);
                            }
                        });
                        break;
                    case "SHARE_COLLECT":
                        chatReceiveViewHolder.linCollect.setVisibility(View.VISIBLE);
                        chatReceiveViewHolder.tv_receive.setVisibility(View.GONE);
                        chatReceiveViewHolder.iv_1.setVisibility(View.GONE);
                        chatReceiveViewHolder.ivEmoji.setVisibility(View.GONE);

                        // Same type,coverUrl,title,targetId parsing and the same click rules as
                        // the sent row.
                        String[] split = content.split(",");
                        if (split != null && split.length > 0) {
                            String type = "";
                            String coverUrl = "";
                            String title = "";
                            String targetId = "";
                            if (split.length == 1) {
                                type = split[0];
                            } else if (split.length == 2) {
                                type = split[0];
                                coverUrl = split[1];
                            } else if (split.length == 3) {
                                type = split[0];
                                coverUrl = split[1];
                                title = split[2];
                            } else {
                                type = split[0];
                                coverUrl = split[1];
                                title = split[2];
                                targetId = split[3];
                            }
                            chatReceiveViewHolder.tvTitle.setText(title);
                            GlideUtil.INSTANCE.loaderImage(mContext, coverUrl, chatReceiveViewHolder.ivImg);
                            final String finalType = type;
                            final String finalTargetId = targetId;
                            chatReceiveViewHolder.linCollect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(finalTargetId)) {
                                        return;
                                    }
                                    int id;
                                    try {
                                        id = Integer.parseInt(finalTargetId);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    if (finalType.equals("information")) {
                                        OpenHandler.Companion.startNewsDetailActivity(mContext, id, 0);
                                    } else {
                                        OpenHandler.Companion.startStoreDetailActivity(mContext, id);
                                    }
                                }
                            });
                        }
                        break;
                    case "SEND_EXPRESSION":
                        chatReceiveViewHolder.ivEmoji.setVisibility(View.VISIBLE);
                        chatReceiveViewHolder.linCollect.setVisibility(View.GONE);
                        chatReceiveViewHolder.tv_receive.setVisibility(View.GONE);
                        chatReceiveViewHolder.iv_1.setVisibility(View.GONE);
                        String replace = content.replace("[", "").replace("]", "");
                        int mipmapId = mContext.getResources().getIdentifier(replace,
                                "drawable", "com.caldalix.pickhim");
                        chatReceiveViewHolder.ivEmoji.setBackgroundResource(mipmapId);


                        break;
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry counts as received. So does any message whose sender is null or differs
        // from the current account. The logged-in account is read again on every call.
        ChatMsg item = mDatas.get(position);
        String fromAccount = item == null ? null : item.getFromAccount();
        UserManager userManager = UserManager.getInstance();
        String account = userManager.getAccount();
        if (fromAccount != null && fromAccount.equals(account)) {
            return TYPE_SEND;
        } else {
            return TYPE_RECEIVED;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns true for any string Double.parseDouble accepts, so 200, NaN or Infinity pass. No
     * range check is made against real longitude or latitude limits.
     */
    private static boolean isCoordinate(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * Both holders find the bubble under R.id.tv_chat. This one reads its time label from
     * receive_account.
     */
    static class ChatReceiveViewHolder extends RecyclerView.ViewHolder {
        TextView receive_account;
        TextView tv_receive;
        RatioImageView img_chat;
        ImageView iv_1;
        LinearLayout linCollect;
        ImageView ivEmoji;
        RatioImageView ivImg;

        TextView tvTitle;

        ChatReceiveViewHolder(View itemView) {
            super(itemView);
            tv_receive = itemView.findViewById(R.id.tv_chat);

            receive_account = itemView.findViewById(R.id.receive_account);
            img_chat = itemView.findViewById(R.id.img_chat);
            iv_1 = itemView.findViewById(R.id.iv_1);
            linCollect = itemView.findViewById(R.id.linCollect);
            ivEmoji = itemView.findViewById(R.id.ivEmoji);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvTitle = itemView.findViewById(R.id.tvTitle);

        }
    }

    /**
     * The sent-row holder uses the same view ids as the receive holder, except that its time label
     * is txtTime.
     */
    static class ChatSendViewHolder extends RecyclerView.ViewHolder {
        TextView txtTime;
        TextView tv_send;
        RatioImageView img_chat;
        ImageView iv_1;

        LinearLayout linCollect;
        ImageView ivEmoji;
        RatioImageView ivImg;
        TextView tvTitle;

        ChatSendViewHolder(View view) {
            super(view);
            tv_send = view.findViewById(R.id.tv_chat);
            txtTime = view.findViewById(R.id.txtTime);
            img_chat = view.findViewById(R.id.img_chat);
            iv_1 = view.findViewById(R.id.iv_1);
            linCollect = view.findViewById(R.id.linCollect);
            ivEmoji = view.findViewById(R.id.ivEmoji);
            ivImg = view.findViewById(R.id.ivImg);
            tvTitle = view.findViewById(R.id.tvTitle);

        }
    }


}
