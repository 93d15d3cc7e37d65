package com.common.component.rollviewpager;

/**
 * on click listener
 */
public interface OnItemClickListener {

    /**
     * on item clicked
     *
     * @param position clicked position
     */
    public void onItemClick(int position);
}
