/*
 * Builds its whole view tree in code: a black FrameLayout holding a ViewPager whose pages are
 * ImageViews filled by the options' loader, with a counter TextView added after the pager so it is
 * drawn over it. The adapter creates a page per url when the pager asks for it and removes it when
 * the pager drops it, while the page-change listener keeps the counter in step with the shown
 * page.
 */
package com.dortalin.photoviewer;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A full-screen dialog paging through the pictures on black, with "position/count" at the top.
 * A tap on a picture closes it.
 */
class PhotosDialog extends Dialog {

    PhotosDialog(Options options) {
        super(options.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(getContext());
        TextView indicator = new TextView(getContext());
        indicator.setTextColor(Color.WHITE);
        // A single picture gets no counter, and GONE also takes it out of the layout.
        indicator.setVisibility(options.urls.size() > 1 ? View.VISIBLE : View.GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return options.urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so an
                // identity check matches a page to its view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dismiss());
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Runs each time the pager rebuilds this page, so a picture that was dropped and
                // is visited again is loaded again.
                options.loader.load(imageView, options.urls.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so the third of five pictures reads "3/5".
                indicator.setText((position + 1) + "/" + options.urls.size());
            }
        });
        // onPageSelected does not fire for the first page shown, so the counter is set here by
        // hand.
        indicator.setText("1/" + options.urls.size());
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // 24 dp turned into pixels with the context's density, e.g. 72 px at density 3.
        lp.topMargin = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        setContentView(root);
    }
}
