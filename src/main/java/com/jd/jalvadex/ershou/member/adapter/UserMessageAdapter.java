/*
 * Builds MessageInfo rows from a layout chosen in the constructor: the user layout by default, or
 * one a subclass passes in. getView looks up the views once per inflated row, keeps them in a
 * holder, and fills the name, text, time, picture and unread dot. The picture and the dot may be
 * absent from the layout, and then they are skipped.
 */
package com.jd.jalvadex.ershou.member.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.ershou.member.entity.MessageInfo;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message list: sender (or title), text, time, the goods picture and an unread dot.
 */
public class UserMessageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int layoutId;
    private List<MessageInfo> messageList = new ArrayList<MessageInfo>();

    public UserMessageAdapter(Activity activity) {
        this(activity, R.layout.cell_user_message_layout);
    }

    /**
     * Protected so subclasses can pass their own row layout. That layout must have the name, text
     * and time ids, while the picture and dot may be absent.
     */
    protected UserMessageAdapter(Activity activity, int layoutId) {
        this.mInflater = LayoutInflater.from(activity);
        this.layoutId = layoutId;
    }

    public void setMessageList(List<MessageInfo> messageList) {
        // Null becomes an empty list. This does not call notifyDataSetChanged, so the caller must
        // refresh the list view afterwards.
        this.messageList = messageList == null ? new ArrayList<MessageInfo>() : messageList;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivPic = (EasyUserIconworkImageView) convertView.findViewById(R.id.user_portrait);
            holder.ivUnread = convertView.findViewById(R.id.iv_user_message_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageInfo info = messageList.get(position);
        // The sender name is used when it is not empty, otherwise the title; an empty sendUserName
        // with a title shows the title.
        holder.tvName.setText(TextUtils.isEmpty(info.sendUserName) ? info.title : info.sendUserName);
        holder.tvContent.setText(info.content);
        // A createTime of 0 or less shows no time.
        holder.tvTime.setText(info.createTime > 0 ? TimeUtils.format(info.createTime) : "");
        if (holder.ivPic != null) {
            // Visibility is set both ways because rows are recycled; otherwise a picture hidden
            // for an earlier item would stay hidden.
            if (TextUtils.isEmpty(info.commodityImage)) {
                holder.ivPic.setVisibility(View.GONE);
            } else {
                holder.ivPic.setVisibility(View.VISIBLE);
                holder.ivPic.startLoad(JDImageUtils.getTargetImageUrl(info.commodityImage, 20));
            }
        }
        if (holder.ivUnread != null) {
            // isRead 0 = not read yet
            holder.ivUnread.setVisibility(info.isRead == 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        EasyUserIconworkImageView ivPic;
        View ivUnread;
    }
}
