/*
 * Defines the factory that builds a ViewExpansionDelegate for a BaseActivity; DEFAULT builds a new
 * DefaultViewExpansionDelegate for each activity it is given.
 */
package com.framework.mvp.expansion.overlay;

import com.framework.mvp.expansion.BaseActivity;

/**
 * 提供视图扩展器代理.
 */
public interface ViewExpansionDelegateProvider {

    ViewExpansionDelegateProvider DEFAULT = new ViewExpansionDelegateProvider() {
        @Override
        public ViewExpansionDelegate createViewExpansionDelegate(BaseActivity activity) {
            return new DefaultViewExpansionDelegate(activity);
        }
    };

    ViewExpansionDelegate createViewExpansionDelegate(BaseActivity baseActivity);

}
