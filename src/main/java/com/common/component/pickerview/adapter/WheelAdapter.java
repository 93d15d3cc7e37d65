/*
 * Item source for a wheel: item count, item at an index, and an item's index.
 */
package com.common.component.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);

}
