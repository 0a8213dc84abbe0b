/*
 * Fills a choice dialog's list with one text row per item, inflating publish_dialog_item only when
 * the list hands back no row to reuse. The type passed in decides how an item becomes text: type 1
 * shows an ItemCategory's class name, and every other case shows the item's string form.
 */
package com.jd.jalvadex.ershou.goodspublish.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jalvadex.ershou.R;

import java.util.List;

/**
 * Rows of the choice dialogs of the publishing screens. type 1: categories (ItemCategory),
 * otherwise plain texts such as the consume levels.
 */
public class DialogAdapter extends BaseAdapter {

    private Activity activity;
    private List<?> items;
    private int type;

    public DialogAdapter(Activity activity, List<?> items, int type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dialog shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.publish_dialog_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_publish_dialog_item);
        Object item = items.get(position);
        // Both checks must hold; an item that is not an ItemCategory falls through to
        // String.valueOf even when type is 1.
        if (type == 1 && item instanceof ItemCategory) {
            textView.setText(((ItemCategory) item).getClassName());
        } else {
            textView.setText(String.valueOf(item));
        }
        return convertView;
    }
}
