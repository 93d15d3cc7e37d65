package com.common.component.pickerview.listener;

/**
 * Single-method callback receiving the selected item's int index.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
