/*
 * Adapts Glide's bitmap target callbacks to an ImageWatcher.LoadCallback, forwarding load start
 * with its placeholder, failure with its error drawable, and the ready bitmap. A null callback
 * makes every event a no-op.
 */
package com.common.component.imagewatcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideSimpleTarget extends SimpleTarget<Bitmap> {

	private ImageWatcher.LoadCallback mLoadCallback;

	public GlideSimpleTarget(ImageWatcher.LoadCallback loadCallback) {
		mLoadCallback = loadCallback;
	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {
		if (mLoadCallback != null) {
			mLoadCallback.onLoadStarted(placeholder);
		}
	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		if (mLoadCallback != null) {
			mLoadCallback.onLoadFailed(errorDrawable);
		}
	}

	@Override
	public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
		if (mLoadCallback != null) {
			mLoadCallback.onResourceReady(resource);
		}
	}
}
