package com.im.bm.ui.mine;

import com.framework.mvp.expansion.BasePresenter;

/**
 * 锁屏设置
 */
public class LockScreenSettingPresenter extends BasePresenter<LockScreenSettingActivity> {


}
