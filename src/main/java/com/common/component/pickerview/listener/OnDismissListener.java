/*
 * Single-method callback receiving an arbitrary Object on dismiss.
 */
package com.common.component.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
