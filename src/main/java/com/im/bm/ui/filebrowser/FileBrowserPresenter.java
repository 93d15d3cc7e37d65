/*
 * Presenter for FileBrowserActivity that only forwards view creation to its base class, adding
 * nothing.
 */
package com.im.bm.ui.filebrowser;

import com.framework.mvp.expansion.BasePresenter;

public class FileBrowserPresenter extends BasePresenter<FileBrowserActivity> {
    @Override
    protected void onCreateView(FileBrowserActivity fileBrowserActivity) {
        super.onCreateView(fileBrowserActivity);
    }
}
