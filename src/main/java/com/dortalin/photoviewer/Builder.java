/*
 * Gathers the context, picture urls and loader into one Options object; show() builds a
 * PhotoViewer from it and opens it at once.
 */
package com.dortalin.photoviewer;

import android.content.Context;

import com.dortalin.photoviewer.listener.ImageLoader;

import java.util.List;

/**
 * Sets up a PhotoViewer; show() opens it.
 */
public class Builder {

    private final Options options = new Options();

    /**
     * Package-private, so a builder is only made from inside this package.
     */
    Builder(Context context, List<String> urls, ImageLoader loader) {
        options.context = context;
        options.urls = urls;
        options.loader = loader;
    }

    public PhotoViewer show() {
        PhotoViewer viewer = new PhotoViewer(options);
        viewer.show();
        return viewer;
    }
}
