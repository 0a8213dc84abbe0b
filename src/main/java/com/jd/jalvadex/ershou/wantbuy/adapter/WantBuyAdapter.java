/*
 * Feeds a list with an optional header view at position 0 followed by one row per comment, so each
 * comment sits at its list index plus the header count. Comment rows are inflated once, reused,
 * and filled with avatar, name, time and text, with a grey reply marker in front when the comment
 * answers another. Taps on the text call back into the hosting activity, which has to be a
 * WantBuyActivity because of the casts. Long presses are passed to the list's own long-click
 * listener. setHeaderView and setComments only swap fields and do not notify the list, so the
 * caller has to.
 */
package com.jd.jalvadex.ershou.wantbuy.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.wantbuy.activity.WantBuyActivity;
import com.jd.jalvadex.ershou.wantbuy.entity.CommonEntity;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The want-to-buy detail list: the detail header first, then the comments. Tapping someone
 * else's comment answers it; a long press goes to the list's long-click listener.
 */
public class WantBuyAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;

    private Activity activity;
    private View headerView;
    /**
     * Never null: both the constructor and setComments replace null with an empty list.
     */
    private List<CommonEntity> comments;

    public WantBuyAdapter(Activity activity, List<CommonEntity> comments) {
        this.activity = activity;
        this.comments = comments == null ? new ArrayList<CommonEntity>() : comments;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setComments(List<CommonEntity> comments) {
        this.comments = comments == null ? new ArrayList<CommonEntity>() : comments;
    }

    private int headerCount() {
        // 1 when a header is set, otherwise 0. Every position lookup subtracts it to reach a
        // comment; with a header, position 3 is comments.get(2).
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getCount() {
        return headerCount() + comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position < headerCount() ? headerView : comments.get(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from passing a comment row as the header's convertView, or
        // the header as a comment row's convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_COMMENT;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The same header view object is returned each time, and convertView is ignored for
            // it.
            return headerView;
        }
        if (convertView == null) {
            // Inflated with attachToRoot false because the list adds the row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_cdl_listitem01, parent, false);
        }
        final View row = convertView;
        final CommonEntity comment = comments.get(position - headerCount());
        EasyUserIconworkImageView head = (EasyUserIconworkImageView) row.findViewById(R.id.euiiv_cdl_item1_userhead);
        TextView name = (TextView) row.findViewById(R.id.tv_cdl_item1_username);
        TextView answer = (TextView) row.findViewById(R.id.tv_cdl_item1_answer);
        TextView time = (TextView) row.findViewById(R.id.tv_cdl_item1_time);
        head.startLoad(JDImageUtils.getTargetImageUrl(comment.getIcon(), 20),
                R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
        // A missing or empty nickname is shown as ***.
        name.setText(comment.getNickName() == null || comment.getNickName().length() == 0 ? "***" : comment.getNickName());
        time.setText(TimeUtils.format(comment.getLastUpdateTime()));
        // A non-empty parentCommentId marks a reply. The grey marker is set first from HTML, then
        // the parent's nickname and the text are appended after it, so only the marker keeps the
        // grey colour.
        if (comment.getParentCommentId() != null && comment.getParentCommentId().length() > 0) {
            answer.setText(Html.fromHtml("<font color=\"#bbbbbb\">回复&nbsp;</font>"));
            answer.append(comment.getParentNickName() + "：" + comment.getContext());
        } else {
            answer.setText(comment.getContext());
        }
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on one's own comment shows a toast instead of starting a reply. The check
                // compares the stored user's uin, as a string, with the comment's uin, so with no
                // signed-in user every tap leads to replyToComment.
                UserInfo user = UserUtils.getUserInfo(activity);
                if (user != null && String.valueOf(user.uin).equals(comment.getCommentUin())) {
                    ((WantBuyActivity) activity).showToastMessage("不能回复自己的评论哦");
                } else {
                    ((WantBuyActivity) activity).replyToComment(comment);
                }
            }
        });
        answer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // parent is the list that asked for this row, so it is cast to AdapterView to
                // reach that list's long-click listener.
                AdapterView<?> list = (AdapterView<?>) parent;
                AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                // The position is asked from the list at press time instead of using the captured
                // adapter position, so it also counts any header views the list itself holds.
                int listPosition = list.getPositionForView(row);
                // Returns false when the list has no long-click listener, so the press is not
                // consumed.
                return listener != null && listener.onItemLongClick(list, row, listPosition, getItemId(position));
            }
        });
        return row;
    }
}
