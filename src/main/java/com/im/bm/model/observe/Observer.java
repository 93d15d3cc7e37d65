/*
 * Generic single-method callback the observable classes use to deliver one event object.
 */
package com.im.bm.model.observe;

public interface Observer<T> {
    void onEvent(T object);
}
