/*
 * Single-method callback that receives a View.
 */
package com.common.component.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
