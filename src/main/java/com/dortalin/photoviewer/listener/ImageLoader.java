package com.dortalin.photoviewer.listener;

import android.widget.ImageView;

/**
 * Shows the picture at url in the view (the app's image loading does the work).
 */
public interface ImageLoader {
    void load(ImageView imageView, String url);
}
