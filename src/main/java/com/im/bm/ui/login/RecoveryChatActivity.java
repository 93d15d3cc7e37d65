/*
 * Declares an activity paired with RecoveryChatPresenter whose onCreate only runs the base
 * implementation.
 */
package com.im.bm.ui.login;

import android.os.Bundle;

import com.framework.mvp.core.RequiresPresenter;
import com.framework.mvp.expansion.NavigationBarActivity;

@RequiresPresenter(RecoveryChatPresenter.class)
public class RecoveryChatActivity extends NavigationBarActivity<RecoveryChatPresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
