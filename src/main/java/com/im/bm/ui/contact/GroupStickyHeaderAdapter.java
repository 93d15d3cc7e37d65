/*
 * Supplies sticky section headers for the group list. It follows the same first-occurrence rule as
 * the contact version, but tolerates positions beyond firstWordList: getHeaderId returns -1 for
 * them and onBindHeaderViewHolder leaves the header text untouched. The context must be non-null
 * before headers are created, since mInflater stays null otherwise.
 */
package com.im.bm.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.im.bm.R;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;

import java.util.List;

public class GroupStickyHeaderAdapter implements BMStickyHeaderDecoration.IStickyHeaderAdapter<GroupStickyHeaderAdapter.HeaderHolder> {
    private LayoutInflater mInflater;
    private List<String> firstWordList = null;

    public GroupStickyHeaderAdapter(Context context, List<String> firstWordList) {
        if (null != context) {
            this.mInflater = LayoutInflater.from(context);
        }
        this.firstWordList = firstWordList;
    }

    @Override
    public long getHeaderId(int position) {
        // Positions past the end of the list return -1. For example, with three labels, position 5
        // gets -1 instead of throwing.
        if (this.firstWordList.size()>position){
            // For ["A","A","B"], positions 0 and 2 return their own index and position 1 returns
            // -1, because indexOf finds the earliest match.
            boolean isItemTop = firstWordList.indexOf(firstWordList.get(position)) == position;
            if (isItemTop) {
                return position;
            } else {
                return -1;
            }
        }else {
            return -1;
        }
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contact_title, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // An out-of-range position skips setText, so the holder keeps whatever text it already
        // had.
        if (position<firstWordList.size()){
            viewholder.mTextView.setText(firstWordList.get(position));
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public HeaderHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_head_tv);
        }
    }
}
