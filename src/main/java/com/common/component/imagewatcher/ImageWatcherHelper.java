/*
 * Builder-style front for ImageWatcher: with stores the activity and loader, the setters record
 * settings, and the first show builds the watcher, applies those settings and adds it full size to
 * the activity's content frame. Later shows reuse that view, so settings changed after the first
 * show do not reach it. handleBackPressed lets the activity's back handling close an open viewer.
 */
package com.common.component.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Puts an ImageWatcher over an activity's content on the first show and keeps it there.
 */
public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    /**
     * Null until the first show, then kept for the life of the helper.
     */
    private ImageWatcher watcher;
    private int statusBarHeight;
    private int errorImageRes;
    private ImageWatcher.OnPictureLongPressListener longPressListener;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * The height of a translucent status bar, kept free above the pictures (0 for none).
     */
    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        return this;
    }

    public ImageWatcherHelper setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        this.longPressListener = listener;
        return this;
    }

    public void show(ImageView tapped, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            // Top padding keeps the pager below a translucent status bar.
            watcher.setPadding(0, statusBarHeight, 0, 0);
            watcher.setLoader(loader);
            watcher.setErrorImageRes(errorImageRes);
            watcher.setOnPictureLongPressListener(longPressListener);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Added as the last child of the content frame, so it draws over the activity's own
            // views.
            content.addView(watcher, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        watcher.show(tapped, imageGroup, urlList);
    }

    /**
     * Closes an open viewer: true when it did, so the back press is used up.
     */
    public boolean handleBackPressed() {
        if (watcher != null && watcher.isShowing()) {
            watcher.dismiss();
            return true;
        }
        return false;
    }
}
