/*
 * Grid adapter for one page of faces. Each cell shows only its EmojiBean's drawable, so the delete
 * key, with its empty code, looks like any other cell.
 */
package com.zenravik.custom.editview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenravik.custom.component.R;

import java.util.List;

/**
 * 一页表情的网格
 */
public class EmojiAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held, not copied, so changes to it show up once the grid is refreshed.
     */
    private List<EmojiBean> data;

    public EmojiAdapter(Context context, List<EmojiBean> data) {
        this.context = context;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false gives the item the grid's layout
            // params while leaving attachment to the adapter view.
            convertView = LayoutInflater.from(context).inflate(R.layout.edit_view_face_item, parent, false);
        }
        ImageView iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
        // The id is a drawable resource id, as initEmojis fills it, not a position.
        iv_face.setImageResource(data.get(position).getId());
        return convertView;
    }
}
