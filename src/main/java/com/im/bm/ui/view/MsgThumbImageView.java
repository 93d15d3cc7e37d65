package com.im.bm.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Thumbnail of an image or video message. The image is cut to the shape of a mask drawable
 * (e.g. a rounded rectangle): only where the mask is opaque is the image shown. Mask 0 shows the
 * image unmasked.
 */
public class MsgThumbImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskRes;
    private Bitmap maskBitmap;

    public MsgThumbImageView(Context context) {
        super(context);
        init();
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Loads a local path or a remote url, decoded at most width x height. ext is the file's
     * extension (or its name): a gif is loaded animated.
     */
    public void loadAsPath(String path, int width, int height, int maskRes, String ext) {
        setMask(maskRes);
        RequestOptions options = new RequestOptions().override(width, height).centerCrop();
        if (ext != null && ext.toLowerCase().endsWith("gif")) {
            Glide.with(getContext().getApplicationContext()).asGif().load(path).apply(options).into(this);
        } else {
            Glide.with(getContext().getApplicationContext()).asBitmap().load(path).apply(options).into(this);
        }
    }

    public void loadAsResource(int resId, int maskRes) {
        setMask(maskRes);
        Glide.with(getContext().getApplicationContext()).clear(this);
        setImageResource(resId);
    }

    private void setMask(int maskRes) {
        if (this.maskRes != maskRes) {
            this.maskRes = maskRes;
            maskBitmap = null;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = null;
    }

    private Bitmap maskBitmap() {
        if (maskBitmap == null && maskRes != 0 && getWidth() > 0 && getHeight() > 0) {
            Drawable mask = ContextCompat.getDrawable(getContext(), maskRes);
            if (mask != null) {
                maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mask.setBounds(0, 0, getWidth(), getHeight());
                mask.draw(new Canvas(maskBitmap));
            }
        }
        return maskBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap mask = maskBitmap();
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
