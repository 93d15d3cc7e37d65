/*
 * Static helpers that start Glide loads for URLs, file paths, URIs, resource ids and drawables,
 * sending results to an ImageView, an OssImageTarget or a callback target. Each helper picks one
 * of the shared RequestOptions below, may add a transform (circle, bordered circle, rounded
 * corners or blur), and chains load, transition and into. Most helpers first check that they run
 * on the main thread with a non-null context. The circle and corner helpers also require an
 * Activity that is not finishing. When a check fails the call does nothing and the caller gets no
 * signal; pauseRequest stops pending work for an activity.
 */
package com.common.component.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.common.R;
import com.common.component.imagewatcher.GlideSimpleTarget;
import com.common.component.imagewatcher.ImageWatcher;
import com.common.util.Utils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 描    述：Glide的图片压缩管理类
 */
public class GlideManager {
    /**
     * Shared base for plain loads, showing the img_bg colour while loading and on error. Helpers
     * that change the placeholder, error or size clone it first, so these shared defaults stay as
     * they are.
     */
    static RequestOptions defaultoptions = new RequestOptions().placeholder(R.color.img_bg).error(R.color.img_bg);
    /**
     * Used by the OSS loaders for file and URL bitmaps; with DiskCacheStrategy.NONE the result is
     * neither read from nor written to the disk cache.
     */
    static RequestOptions ossdefaultoptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
    // non diskCache
    static RequestOptions osscircleoptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
    /**
     * No settings at all; used only by loadCircleImage(Context, Drawable, ImageView).
     */
    static RequestOptions circleoptionNone = new RequestOptions();
    /**
     * Caches both the source data and the transformed result on disk. Shared by every circle and
     * bordered-circle loader that does not take its own options.
     */
    static RequestOptions circleoptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * Disk-cache-all options shared by the two blur loaders.
     */
    static RequestOptions bluroptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    static RequestOptions roundoptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
    /**
     * Shows ic_default_header when a load fails; used only by loadCircleRank.
     */
    static RequestOptions circleRankoptions = new RequestOptions().error(R.drawable.ic_default_header).diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * Keeps memory caching on, stores only the transformed resource on disk and disables
     * animation; used by loadImageCache.
     */
    static RequestOptions defaultoptionsCache = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate();

    /**
     * 需要占位符的图片显示
     *
     * @param context
     * @param url
     * @param erroImg
     * @param emptyImg
     * @param iv
     */
    public static void loadImage(final Context context, final String url, final int erroImg, final int emptyImg, final ImageView iv) {
        // Off the main thread, or with a null context, the call returns without loading anything
        // or touching iv.
        if (Util.isOnMainThread() && context != null) {
            // Clones defaultoptions so that emptyImg and erroImg apply only to this request. For
            // example, a loading image and a broken-image resource replace img_bg for this view
            // alone.
            Glide.with(context).load(url).apply(defaultoptions.clone().placeholder(emptyImg).error(erroImg)).into(iv);
        }
    }

    /**
     * 加载阿里自定义图片显示
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadOssImage(final Context context, final String url, final OssImageTarget iv) {
        // Any exception from building or starting the request is caught and dropped, so a failure
        // is silent to the caller.
        try {
            if (Util.isOnMainThread() && context != null) {
                // Decodes as a Bitmap because OssImageTarget is a Bitmap target.
                Glide.with(context).asBitmap().load(url).apply(ossdefaultoptions).into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载文件显示
     *
     * @param context
     * @param path
     * @param iv
     */
    public static void loadFileOssImage(final Context context, final String path, final OssImageTarget iv) {
        try {
            if (Util.isOnMainThread() && context != null) {
                // Same pipeline as loadOssImage; path reaches Glide as a string model, so it
                // resolves the way Glide resolves any string.
                Glide.with(context).asBitmap().load(path).apply(ossdefaultoptions).into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载文件显示
     *
     * @param context
     * @param path
     * @param iv
     */
    public static void loadFileOssCircleImage(final Context context, final String path, final OssImageTarget iv) {
        try {
            // Needs an Activity context that is not finishing; an application or service context
            // is ignored without any error.
            if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                // GlideCircleTransform makes the bitmap circular before it reaches OssImageTarget,
                // and osscircleoptions keeps the disk cache out of it.
                Glide.with(context).asBitmap().load(path).apply(osscircleoptions.transform(new GlideCircleTransform())).into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载文件显示
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadOssCircleImage(final Context context, final String url, final OssImageTarget iv) {
        try {
            if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                // URL variant of loadFileOssCircleImage, with the same Activity check, circle
                // transform and disk-cache setting.
                Glide.with(context).asBitmap().load(url).apply(osscircleoptions.transform(new GlideCircleTransform())).into(iv);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 普通图片显示
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadImage(Context context, String url, ImageView iv) {
        if (Util.isOnMainThread() && context != null) {
            // Cross-fades from the img_bg placeholder to the loaded image.
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(defaultoptions).into(iv);
        }
    }

    /**
     * 普通图片显示
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void loadImage(Context context, Drawable url, ImageView iv) {
        if (Util.isOnMainThread() && context != null) {
            // Same options and fade as the URL overload, but the model is an already built
            // Drawable.
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(defaultoptions).into(iv);
        }
    }

    /**
     * Like loadImage(Context, String, ImageView), but with defaultoptionsCache: no img_bg
     * placeholder or error colour is set, and the transformed result is kept on disk.
     */
    public static void loadImageCache(final Context context, final String url, final ImageView iv) {
        if (Util.isOnMainThread() && context != null) {
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(defaultoptionsCache).into(iv);
        }
    }

    /**
     * 加载Target
     *
     * @param context
     * @param url
     * @param lc
     */
    public static void loadImage(final Context context, final String url, final ImageWatcher.LoadCallback lc) {
        // Delivers the bitmap to ImageWatcher's LoadCallback through a GlideSimpleTarget; the load
        // starts only for a live Activity context.
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // bitmapTransform builds fresh options, so no placeholder, error or cache setting from
            // the shared fields applies here.
            Glide.with(context).asBitmap().load(url).apply(RequestOptions.bitmapTransform(
                    new MultiTransformation<Bitmap>(new CenterCrop(),
                            new RoundedCornersTransformation(Utils.dip2px(0.0F), 0,
                                    RoundedCornersTransformation.CornerType.ALL)))).into(new GlideSimpleTarget(lc));
        }
    }

    /**
     * 加载Target
     *
     * @param context
     * @param url
     * @param target
     */
    public static void loadImage(Context context, String url, SimpleTarget<Bitmap> target) {
        if (Util.isOnMainThread() && context != null) {
            // Works on a clone sized to a 500 by 500 pixel target, so target gets a bitmap decoded
            // for that size while defaultoptions itself stays unbounded.
            Glide.with(context).asBitmap().apply(defaultoptions.clone().override(500, 500)).load(url).into(target);
        }
    }

    /**
     * 加载Target
     *
     * @param context
     * @param uri
     * @param lc
     */
    public static void loadCircleImage(final Context context, final Uri uri, final ImageWatcher.LoadCallback lc) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Loads the Uri as a circular bitmap and hands it to lc through GlideSimpleTarget.
            Glide.with(context).asBitmap().load(uri).apply(circleoptions.transform(new GlideCircleTransform())).into(new GlideSimpleTarget(lc));
        }
    }

    public static void loadCircleImage(Context context, String url, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Circular image with a cross-fade; the source and the circular result are both kept
            // on disk.
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(circleoptions.transform(new GlideCircleTransform())).into(iv);
        }
    }

    /**
     * The circleoptions parameter hides the static field of the same name. The caller's options,
     * not the shared disk-cache-all set, receive the circle transform.
     */
    public static void loadCircleImage(Context context, String url, ImageView iv, RequestOptions circleoptions) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(circleoptions.transform(new GlideCircleTransform())).into(iv);
        }
    }

    public static void loadCircleImage(Context context, String url, OssImageTarget ossImageTarget) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Circular bitmap for an OssImageTarget. Unlike loadOssCircleImage, it uses
            // circleoptions, so the result is cached on disk.
            Glide.with(context).asBitmap().load(url).apply(circleoptions.transform(new GlideCircleTransform())).into(ossImageTarget);
        }
    }

    /**
     * GlideCircleBorderTransform draws the circle with a ring of borderWidth in borderColor.
     * Because this is an asBitmap load with no transition, nothing cross-fades.
     */
    public static void loadCircleImageWithBorder(Context context, String url, int borderWidth, int borderColor, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context).asBitmap().load(url).apply(circleoptions.transform(new GlideCircleBorderTransform(borderWidth, borderColor))).into(iv);
        }
    }

    /**
     * Same as the URL version, but the model is a resource id.
     */
    public static void loadCircleImageWithBorder(Context context, int resId, int borderWidth, int borderColor, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context).asBitmap().load(resId).apply(circleoptions.transform(new GlideCircleBorderTransform(borderWidth, borderColor))).into(iv);
        }
    }

    /**
     * The options parameter hides the static field, so the caller's options receive the border
     * transform.
     */
    public static void loadCircleImageWithBorder(Context context, String url, int borderWidth, int borderColor, ImageView iv, RequestOptions circleoptions) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context).asBitmap().load(url).apply(circleoptions.transform(new GlideCircleBorderTransform(borderWidth, borderColor))).into(iv);
        }
    }

    /**
     * Unlike the other loaders, this has no thread, null or Activity check, so the caller must
     * call it on the main thread with a usable context. Failed loads show ic_default_header.
     */
    public static void loadCircleRank(final Context context, final String url, final ImageView iv) {
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(circleRankoptions.transform(new GlideCircleTransform())).into(iv);
    }

    public static void loadCircleImage(Context context, int resId, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Resource-id variant, with the same circle transform and disk-cache-all options.
            Glide.with(context).load(resId).transition(DrawableTransitionOptions.withCrossFade()).apply(circleoptions.transform(new GlideCircleTransform())).into(iv);
        }
    }

    public static void loadCircleImage(Context context, Drawable resId, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // The Drawable model goes through circleoptionNone, so no disk cache strategy is set
            // for this load.
            Glide.with(context).load(resId).transition(DrawableTransitionOptions.withCrossFade()).apply(circleoptionNone.transform(new GlideCircleTransform())).into(iv);
        }
    }

    /**
     * Center-crops, then rounds all four corners with a radius of dip2px(8.0F) pixels and no
     * margin. Because bitmapTransform starts from fresh options, no placeholder or error colour is
     * shown.
     */
    public static void loadCornersImage(Context context, String url, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(
                    new MultiTransformation<Bitmap>(new CenterCrop(),
                            new RoundedCornersTransformation(Utils.dip2px(8.0F), 0,
                                    RoundedCornersTransformation.CornerType.ALL)))).into(iv);
        }
    }

    public static void loadCornersTopImage(Context context, String url, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Same crop and radius as loadCornersImage, but only the two top corners are rounded.
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(
                    new MultiTransformation<Bitmap>(new CenterCrop(),
                            new RoundedCornersTransformation(Utils.dip2px(8.0F), 0,
                                    RoundedCornersTransformation.CornerType.TOP)))).into(iv);
        }
    }

    /**
     * Leaves out CenterCrop, so the bitmap is not cropped to the view's aspect ratio before its
     * corners are rounded.
     */
    public static void loadCornersImageFit(Context context, String url, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(
                    new MultiTransformation<Bitmap>(new RoundedCornersTransformation(Utils.dip2px(8.0F), 0,
                            RoundedCornersTransformation.CornerType.ALL)))).into(iv);
        }
    }

    public static void loadCornersImage(Context context, int resID, ImageView iv) {
        if (Util.isOnMainThread() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Resource-id version of loadCornersImage, with the same crop and corner radius.
            Glide.with(context).load(resID).apply(RequestOptions.bitmapTransform(
                    new MultiTransformation<Bitmap>(new CenterCrop(),
                            new RoundedCornersTransformation(Utils.dip2px(8.0F), 0,
                                    RoundedCornersTransformation.CornerType.ALL)))).into(iv);
        }
    }

    public static void loadCircleImage(Context context, String url, SimpleTarget<Bitmap> target) {
        if (Util.isOnMainThread() && context != null) {
            // Uses Glide's built-in CircleCrop instead of GlideCircleTransform, unlike the
            // resource-id overload below.
            Glide.with(context).asBitmap().apply(circleoptions.transform(new CircleCrop())).load(url).into(target);
        }
    }

    public static void loadCircleImage(Context context, int resId, SimpleTarget<Bitmap> target) {
        if (Util.isOnMainThread() && context != null) {
            // Resource-id version that makes the circle with GlideCircleTransform and sends the
            // bitmap to target.
            Glide.with(context).asBitmap().apply(circleoptions.transform(new GlideCircleTransform())).load(resId).into(target);
        }
    }

    public static void loadBlurImage(final Context context, final String url, final ImageView iv) {
        if (Util.isOnMainThread() && context != null) {
            // BlurTransformation with radius 150 blurs the image, and bluroptions keeps the
            // blurred result on disk; no placeholder is set.
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(bluroptions.transform(new BlurTransformation(150))).into(iv);
        }
    }

    /**
     * drawable高斯模糊
     */
    public static void loadDrawableBlurImage(Context context, int resourceId, ImageView iv) {
        if (Util.isOnMainThread() && context != null) {
            // Resource-id counterpart of loadBlurImage, with the same radius, fade and caching.
            Glide.with(context).load(resourceId).transition(DrawableTransitionOptions.withCrossFade()).apply(bluroptions.transform(new BlurTransformation(150))).into(iv);
        }
    }

    public static void loadDrawableImage(Context context, int resourceId, ImageView imageView) {
        if (Util.isOnMainThread() && context != null) {
            // Clones defaultoptions and adds fitCenter, so the resource scales to fit inside the
            // view and keeps the img_bg placeholder and error colour.
            Glide.with(context).load(resourceId).apply(defaultoptions.clone().fitCenter()).into(imageView);
        }
    }

    /**
     * 暂停请求
     *
     * @param activity
     */
    public static void pauseRequest(Activity activity) {
        // Exceptions from Glide.with, such as one for a destroyed activity, are printed and not
        // rethrown.
        try {
            // Off the main thread nothing is paused.
            if (Util.isOnMainThread()) {
                Glide.with(activity).pauseRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
