package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.R;
import com.othershe.combinebitmap.helper.CombineHelper;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.utils.MakeRandomAvatarUtils;

/**
 * Builds one picture out of the members' avatars (a group avatar) and shows it in an ImageView.
 * A member without an avatar url, or whose avatar fails to load, gets a picture drawn from name
 * and id. The result is kept under the cache key, so the next build of that key shows it at once.
 */
public class CombineBitmap {

    private final Context context;
    private DingLayoutManager layoutManager = new DingLayoutManager();
    private int size;
    private int gap;
    private int gapColor;
    private String[] urls = new String[0];
    private String[] ids = new String[0];
    private String[] names = new String[0];
    private String cacheKey;
    private ImageView imageView;

    private CombineBitmap(Context context) {
        this.context = context;
    }

    public static CombineBitmap init(Context context) {
        return new CombineBitmap(context);
    }

    public CombineBitmap setLayoutManager(DingLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * The side of the combined picture, in dp.
     */
    public CombineBitmap setSize(int size) {
        this.size = dp(size);
        return this;
    }

    /**
     * The gap between pictures, in dp.
     */
    public CombineBitmap setGap(int gap) {
        this.gap = dp(gap);
        return this;
    }

    public CombineBitmap setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public CombineBitmap setUrls(String[] urls) {
        this.urls = urls;
        return this;
    }

    public CombineBitmap setIds(String[] ids) {
        this.ids = ids;
        return this;
    }

    public CombineBitmap setNames(String[] names) {
        this.names = names;
        return this;
    }

    public CombineBitmap setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public CombineBitmap setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public void build() {
        // A recycled view may still wait for the picture of another key; only the last build of
        // a view shows its result.
        imageView.setTag(R.id.combine_bitmap_key, cacheKey);
        Glide.with(context.getApplicationContext()).clear(imageView);
        Bitmap cached = CombineHelper.init().get(cacheKey);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        int count = Math.min(urls.length, 4);
        Bitmap[] bitmaps = new Bitmap[count];
        int[] pending = {count};
        if (count == 0) {
            show(bitmaps);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            final int index = i;
            Runnable done = () -> {
                if (--pending[0] == 0) {
                    show(bitmaps);
                }
            };
            if (TextUtils.isEmpty(urls[i])) {
                bitmaps[i] = randomAvatar(i);
                main.post(done);
                continue;
            }
            Glide.with(context.getApplicationContext()).asBitmap().load(urls[i]).into(new CustomTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bitmaps[index] = resource;
                    done.run();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    bitmaps[index] = randomAvatar(index);
                    done.run();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    private void show(Bitmap[] bitmaps) {
        Bitmap result = layoutManager.combineBitmap(size, gap, gapColor, bitmaps);
        CombineHelper.init().put(cacheKey, result);
        // Shown only while the view still waits for this key and no newer Glide load took it.
        if (TextUtils.equals(cacheKey, (String) imageView.getTag(R.id.combine_bitmap_key))
                && imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) == null) {
            imageView.setImageBitmap(result);
        }
    }

    private Bitmap randomAvatar(int index) {
        String name = index < names.length ? names[index] : null;
        String id = index < ids.length ? ids[index] : null;
        return MakeRandomAvatarUtils.getInstance().setWidth(size).setHeight(size).makeRandomPhotoBp(name, id);
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
