package com.dortalin.photoviewer;

import android.content.Context;

import com.dortalin.photoviewer.listener.ImageLoader;

import java.util.List;

/**
 * What a viewer shows: the pictures and how they are loaded.
 */
class Options {
    Context context;
    List<String> urls;
    ImageLoader loader;
}
