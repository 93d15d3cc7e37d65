package com.im.bm.ui.login;

import com.framework.mvp.expansion.BasePresenter;

/**
 * 用户协议: the page is loaded by the activity itself.
 */
public class UserProtoPresenter extends BasePresenter<UserProtoActivity> {
}
