package com.jd.jalvadex.ershou.member.adapter;

import android.app.Activity;

import com.jalvadex.ershou.R;

/**
 * The message rows of the system message list.
 */
public class SystemMessageAdapter extends UserMessageAdapter {

    public SystemMessageAdapter(Activity activity) {
        super(activity, R.layout.cell_system_message_layout);
    }
}
