/*
 * Fills the cells of the chat input's "more" panel, one cell per MsgAction, in the list's order.
 * Each cell inflates item_app and shows the action's icon resource and title, and inflated cells
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.im.bm.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.im.bm.R;
import com.im.bm.model.entity.MsgAction;

import java.util.List;

/**
 * 聊天输入框"更多"面板的功能格子: one cell a {@link MsgAction}, its icon over its title, in list order.
 */
public class AppsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is kept as passed. Changes to it appear after notifyDataSetChanged.
     */
    private List<MsgAction> mData;

    public AppsAdapter(Context context, List<MsgAction> data) {
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MsgAction getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated cell looks up its views. A reused cell gets them back from its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MsgAction msgAction = getItem(position);
        viewHolder.iv_icon.setImageResource(msgAction.getIconRes());
        viewHolder.tv_name.setText(msgAction.getTitle());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
