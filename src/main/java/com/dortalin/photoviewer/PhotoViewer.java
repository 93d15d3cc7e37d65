/*
 * Shows a list of image URLs in a dialog: the static build overloads turn one URL or an array into
 * a list and pass it, with the context and loader, to a Builder, and show opens a PhotosDialog
 * with the held options.
 */
package com.dortalin.photoviewer;

import android.content.Context;
import android.util.Log;

import com.dortalin.photoviewer.listener.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class PhotoViewer {

    private Options options;

    PhotoViewer(Options options){
        this.options = options;
    }

    public static Builder build(Context context, String url, ImageLoader loader){
        // A null url yields a one-element list holding null, not an empty list.
        return build(context, Arrays.asList(url), loader);
    }

    public static Builder build(Context context, String[] urls, ImageLoader loader){
        return build(context, Arrays.asList(urls), loader);
    }

    public static Builder build(Context context, List<String> urls, ImageLoader loader){
        return new Builder(context, urls, loader);
    }

    void show(){
        // A null or empty list only logs a warning and returns, so no dialog is created.
        if (options.urls == null || options.urls.isEmpty()) {
            Log.w(PhotoViewer.class.getSimpleName(), "urls can't be empty or null! Viewer ignored.");
            return;
        }
        PhotosDialog dialog = new PhotosDialog(options);
        dialog.show();
    }
}
