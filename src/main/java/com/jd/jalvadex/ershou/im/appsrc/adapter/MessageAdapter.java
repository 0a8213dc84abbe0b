/*
 * Shows one chat conversation, read from the chat SDK by the talker's username and a conversation
 * type derived from chatType. The messages are copied into a list of the adapter's own, so new
 * messages appear only after refresh, refreshSelectLast or refreshSeekTo; the last two also scroll
 * ChatActivity's list. Each row is built fresh: a time line above a content view that content()
 * picks from the message type. Any type other than picture, voice or place is read as text. The
 * isCargo attribute turns that text into a clickable goods card.
 */
package com.jd.jalvadex.ershou.im.appsrc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.wantbuy.activity.WantBuyActivity;
import com.jd.jalvadex.ershou.im.appsrc.activity.ChatActivity;
import com.jd.jalvadex.ershou.im.appsrc.activity.IMShowBigImage;
import com.jd.jalvadex.ershou.im.appsrc.imdomain.IMUser;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first: mine on the right, the other's on the left.
 * Text, goods cards (text "CARGO" / "WANTBUY" with the goods in attributes), pictures, voice and
 * places are shown; a card opens the goods, a picture opens full screen, a voice plays.
 */
public class MessageAdapter extends BaseAdapter {

    private Activity activity;
    private IMUser talker;
    private int chatType;
    private List<EMMessage> messages = new ArrayList<EMMessage>();

    public MessageAdapter(Activity activity, IMUser talker, int chatType) {
        this.activity = activity;
        this.talker = talker;
        this.chatType = chatType;
        load();
    }

    private void load() {
        // 90002 maps to a group chat, 90003 to a chat room, and any other value to a one-to-one
        // chat.
        EMConversation.EMConversationType type = chatType == 90002 ? EMConversation.EMConversationType.GroupChat
                : chatType == 90003 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        EMConversation conversation = EMChatManager.getInstance().getConversationByType(talker.getUsername(), type);
        // A snapshot: messages that arrive later are not shown until load runs again.
        messages = new ArrayList<EMMessage>(conversation.getAllMessages());
    }

    public void refresh() {
        load();
        notifyDataSetChanged();
    }

    /**
     * Scrolls only when the host is a ChatActivity and there is at least one message, so the
     * target index is never -1.
     */
    public void refreshSelectLast() {
        refresh();
        if (activity instanceof ChatActivity && messages.size() > 0) {
            ((ChatActivity) activity).getMessageList().setSelection(messages.size() - 1);
        }
    }

    /**
     * Negative positions refresh the list without scrolling.
     */
    public void refreshSeekTo(int position) {
        refresh();
        if (activity instanceof ChatActivity && position >= 0) {
            ((ChatActivity) activity).getMessageList().setSelection(position);
        }
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = messages.get(position);
        // Messages in the send direction are the user's own and line up on the right.
        boolean mine = message.direct == EMMessage.Direct.SEND;
        int pad = AndroidUtils.dip2px(activity, 8);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        TextView time = new TextView(activity);
        time.setTextColor(Color.GRAY);
        // Every row shows its own time; rows are not grouped by time.
        time.setText(TimeUtils.format(message.getMsgTime()));
        row.addView(time);
        row.addView(content(message, mine));
        return row;
    }

    private View content(final EMMessage message, boolean mine) {
        switch (message.getType()) {
        case IMAGE: {
            final ImageMessageBody body = (ImageMessageBody) message.getBody();
            ImageView image = new ImageView(activity);
            int size = AndroidUtils.dip2px(activity, 120);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, e.g. a 1200x1600 photo becomes
            // 300x400, to save memory for a small thumbnail.
            options.inSampleSize = 4;
            // Without a local file, the thumbnail stays blank; a tap still opens the full view
            // with the remote path.
            if (body.getLocalUrl() != null) {
                image.setImageBitmap(BitmapFactory.decodeFile(body.getLocalUrl(), options));
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IMShowBigImage.class);
                    if (body.getLocalUrl() != null) {
                        intent.putExtra("uri", Uri.fromFile(new File(body.getLocalUrl())));
                    }
                    intent.putExtra("remotepath", body.getRemoteUrl());
                    activity.startActivity(intent);
                }
            });
            return image;
        }
        case VOICE: {
            final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
            TextView voice = bubble(mine);
            // Example: a length of 12 shows as "♪ 12''".
            voice.setText("♪ " + body.getLength() + "''");
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new controller per tap; its shared current-player pointer stops whatever
                    // voice was playing.
                    new AudioPlayerController().playVoice(body.getLocalUrl());
                }
            });
            return voice;
        }
        case LOCATION: {
            LocationMessageBody body = (LocationMessageBody) message.getBody();
            TextView place = bubble(mine);
            place.setText("[位置] " + body.getAddress());
            return place;
        }
        // Types not handled above fall through to the text path below.
        default:
            break;
        }
        String text = ((TextMessageBody) message.getBody()).getMessage();
        // A missing isCargo attribute counts as false, so the text shows as a plain bubble.
        if (!message.getBooleanAttribute("isCargo", false)) {
            TextView bubble = bubble(mine);
            bubble.setText(text);
            return bubble;
        }
        // Only the exact text "WANTBUY" marks a wanted post; any other card text opens the goods
        // detail screen.
        final boolean wantBuy = "WANTBUY".equals(text);
        // A missing id becomes "", which the click still passes on.
        final String cargoId = message.getStringAttribute("cargoId", "");
        LinearLayout card = new LinearLayout(activity);
        card.setBackgroundColor(Color.WHITE);
        int pad = AndroidUtils.dip2px(activity, 6);
        card.setPadding(pad, pad, pad, pad);
        EasyUserIconworkImageView pic = new EasyUserIconworkImageView(activity);
        int size = AndroidUtils.dip2px(activity, 60);
        card.addView(pic, new LinearLayout.LayoutParams(size, size));
        pic.startLoad(JDImageUtils.getTargetImageUrl(message.getStringAttribute("img", ""), 20), R.drawable.default_error);
        TextView desc = new TextView(activity);
        desc.setPadding(pad, 0, 0, 0);
        desc.setMaxLines(3);
        // Example: a wanted card with description "desk" and price 300 reads "求 desk" and, on the
        // next line, "￥300"; a missing price shows 0.
        desc.setText((wantBuy ? "求 " : "") + message.getStringAttribute("textDesc", "") + "\n￥"
                + message.getLongAttribute("price", 0));
        card.addView(desc, new LinearLayout.LayoutParams(AndroidUtils.dip2px(activity, 180),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wantBuy) {
                    WantBuyActivity.start(activity, cargoId);
                } else {
                    CargoDetailActivity.launch(activity, cargoId);
                }
            }
        });
        return card;
    }

    private TextView bubble(boolean mine) {
        TextView bubble = new TextView(activity);
        int pad = AndroidUtils.dip2px(activity, 10);
        bubble.setPadding(pad, pad, pad, pad);
        // The user's own bubbles are tinted and the other person's are white, matching the left
        // and right alignment.
        bubble.setBackgroundColor(mine ? Color.parseColor("#a8e6c9") : Color.WHITE);
        bubble.setTextColor(Color.BLACK);
        return bubble;
    }
}
