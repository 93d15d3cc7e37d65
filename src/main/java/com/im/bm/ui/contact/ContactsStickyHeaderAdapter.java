/*
 * Supplies sticky section headers for a contact list. firstWordList holds one label per list
 * position, so it must match the list's positions. getHeaderId gives a header id only at the first
 * position where a label occurs. onCreateHeaderViewHolder inflates item_contact_title, and
 * onBindHeaderViewHolder writes that position's label into it.
 */
package com.im.bm.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.component.easyrecycleview.decoration.StickyHeaderDecoration;
import com.im.bm.R;

import java.util.List;

public class ContactsStickyHeaderAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter<ContactsStickyHeaderAdapter.HeaderHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, so changes the caller makes to it show up in later
     * header lookups.
     */
    private List<String> firstWordList = null;

    public ContactsStickyHeaderAdapter(Context context, List<String> firstWordList) {
        this.mInflater = LayoutInflater.from(context);
        this.firstWordList = firstWordList;
    }

    @Override
    public long getHeaderId(int position) {
        // indexOf finds the earliest occurrence in the whole list. For ["A","A","B"], positions 0
        // and 2 return their own index and position 1 returns -1. A label that reappears later,
        // out of order, gets no second header.
        boolean isItemTop = firstWordList.indexOf(firstWordList.get(position)) == position;
        if (isItemTop) {
            return position;
        } else {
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

        // There is no bounds check: a position past the end of firstWordList makes get throw
        // IndexOutOfBoundsException.
        viewholder.mTextView.setText(firstWordList.get(position));
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public HeaderHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_head_tv);
        }
    }
}
