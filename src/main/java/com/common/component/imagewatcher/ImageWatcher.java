/*
 * Full-screen FrameLayout around a ViewPager, hidden until show copies in a URI list and turns the
 * pager to the tapped thumbnail's key. Each page is a new ImageView that passes its URI to the
 * Loader, whose LoadCallback puts the placeholder, bitmap or error picture on it. A tap on a page
 * hides the viewer; a long press goes to the OnPictureLongPressListener with the view, URI and
 * position. Loader, error resource and listener are read as each page is built.
 */
package com.common.component.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen viewer that pages through a list of pictures on black. The pictures come from a
 * Loader; a tap closes the viewer, a long press is reported to the listener.
 */
public class ImageWatcher extends FrameLayout {

    /**
     * Loads the picture at uri and reports to lc.
     */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    private final ViewPager pager;
    private Loader loader;
    /**
     * 0 means none, and a failed load then shows the loader's own error drawable.
     */
    private int errorImageRes;
    private OnPictureLongPressListener longPressListener;
    /**
     * The list the pages read; show replaces its contents.
     */
    private final List<Uri> urls = new ArrayList<>();

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Clickable, so touches on the black area are consumed here.
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PictureAdapter());
        // Starts hidden; show makes it visible.
        setVisibility(GONE);
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    /**
     * Opens the viewer on urlList at the picture whose thumbnail in imageGroup is the tapped one
     * (the first picture when it is not there).
     */
    public void show(ImageView tapped, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        int position = 0;
        // Takes the thumbnail's key, not its place in the array, so keys act as picture positions;
        // with two matches the last one wins.
        for (int i = 0; i < imageGroup.size(); i++) {
            if (imageGroup.valueAt(i) == tapped) {
                position = imageGroup.keyAt(i);
            }
        }
        urls.clear();
        urls.addAll(urlList);
        // getItemPosition returns POSITION_NONE, so every page is rebuilt for the new list.
        pager.getAdapter().notifyDataSetChanged();
        // Clamped into the list: key 7 on a 3-picture list opens picture 2, and an empty list
        // gives -1, raised to 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, urls.size() - 1)), false);
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final Uri uri = urls.get(position);
            imageView.setOnClickListener(v -> dismiss());
            imageView.setOnLongClickListener(v -> {
                if (longPressListener != null) {
                    // position is the page index this view was built for.
                    longPressListener.onPictureLongPress(imageView, uri, position);
                }
                return true;
            });
            container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.load(getContext(), uri, new LoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A resource set through setErrorImageRes takes precedence over the
                        // loader's error drawable.
                        if (errorImageRes != 0) {
                            imageView.setImageResource(errorImageRes);
                        } else {
                            imageView.setImageDrawable(errorDrawable);
                        }
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
