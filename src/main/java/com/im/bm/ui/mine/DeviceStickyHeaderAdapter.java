/*
 * Supplies sticky section headers for a device list. firstWordList holds one title per row
 * position, and a header id is issued only at the first row carrying each title. The header view
 * shows that title, on a white background for titles with the fixed current-device prefix and on
 * gray otherwise.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.im.bm.R;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;

import java.util.List;

public class DeviceStickyHeaderAdapter implements BMStickyHeaderDecoration.IStickyHeaderAdapter<DeviceStickyHeaderAdapter.HeaderHolder> {

    /**
     * Title for each row, read by row position; rows that share a title share one header.
     */
    private List<String> firstWordList;
    private LayoutInflater mInflater;

    public DeviceStickyHeaderAdapter(Context context, List<String> list) {
        mInflater = LayoutInflater.from(context);
        firstWordList = list;
    }

    @Override
    public long getHeaderId(int position) {
        // indexOf returns the earliest row with this title, so only that row gets an id. Example:
        // for [A, A, B], positions 0, 1 and 2 give 0, -1 and 2.
        boolean isItemTop = firstWordList.indexOf(firstWordList.get(position)) == position;
        if (isItemTop) {
            return position;
        } else {
            return -1;
        }
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.item_common_title, viewGroup, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int pos) {
        String title = firstWordList.get(pos);
        // Titles starting with the fixed prefix get a white background; every other header is
        // gray.
        if (title.startsWith("当前使用的设备")) {
            viewholder.mTextView.setBackgroundColor(viewholder.mTextView.getContext().getResources().getColor(R.color.white));
        } else {
            viewholder.mTextView.setBackgroundColor(viewholder.mTextView.getContext().getResources().getColor(R.color.gray));
        }
        viewholder.mTextView.setText(title);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public HeaderHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_head_tv);
        }
    }
}
