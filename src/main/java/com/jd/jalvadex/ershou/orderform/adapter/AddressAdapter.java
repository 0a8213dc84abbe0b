/*
 * Builds every address row in code: a text block with receiver, mobile, a default tag and the
 * region text followed by the street, then an edit link that opens AddressDetailActivity for that
 * row's entry. The list is replaced as a whole through setData. checkedAddrId is public and is
 * read on each getView call, so a changed value shows once the list is drawn again.
 */
package com.jd.jalvadex.ershou.orderform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.orderform.AddressDetailActivity;
import com.jd.jalvadex.ershou.orderform.entity.AddressEntity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the address lists: receiver, phone, region and street; the address with id
 * checkedAddrId is marked; "编辑" opens the address for editing.
 */
public class AddressAdapter extends BaseAdapter {

    public int checkedAddrId;

    private Context context;
    private List<AddressEntity> data = new ArrayList<AddressEntity>();

    public AddressAdapter(Context context, View.OnClickListener listener, int checkedAddrId) {
        this.context = context;
        this.checkedAddrId = checkedAddrId;
    }

    public void setData(List<AddressEntity> data) {
        // A null list becomes an empty one, so getCount and getView never see null; this method
        // does not notify the adapter, so the caller must.
        this.data = data == null ? new ArrayList<AddressEntity>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and can change after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call builds a fresh row from scratch.
        final AddressEntity address = data.get(position);
        int pad = AndroidUtils.dip2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView receiver = new TextView(context);
        // The null check comes first because comparing a null Integer with an int would unbox it
        // and throw; e.g. id 7 with checkedAddrId 7 gives the ✓ prefix.
        boolean checked = address.getReceiveAddrId() != null && address.getReceiveAddrId() == checkedAddrId;
        // Only flag 1 appends the default tag; a null flag or any other value shows none.
        receiver.setText((checked ? "✓ " : "") + address.getReceiveName() + "  " + address.getReceiveMobile()
                + (address.getFlag() != null && address.getFlag() == 1 ? "  [默认]" : ""));
        TextView addr = new TextView(context);
        addr.setText(RegionDB.getRegionText(address, context) + address.getReceiveAddr());
        texts.addView(receiver);
        texts.addView(addr);
        // Width 0 with weight 1 lets the text block take whatever width the edit link leaves.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView edit = new TextView(context);
        edit.setText("编辑");
        edit.setTextColor(Color.parseColor("#42c58c"));
        edit.setPadding(pad, 0, 0, 0);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is captured per row, so edit opens the entry that row displays.
                AddressDetailActivity.start(context, address);
            }
        });
        row.addView(edit);
        return row;
    }
}
