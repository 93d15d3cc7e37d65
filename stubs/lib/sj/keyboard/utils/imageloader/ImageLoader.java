/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Loads emoticon images from the app's assets or drawables. */
public class ImageLoader implements ImageBase {

    private static volatile ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /** Throws when the uri has no known scheme or names no image. */
    @Override
    public void displayImage(String uri, ImageView imageView) throws IOException {
        Scheme scheme = Scheme.ofUri(uri);
        if (scheme == Scheme.ASSETS) {
            try (InputStream in = context.getAssets().open(scheme.crop(uri))) {
                Drawable drawable = Drawable.createFromStream(in, uri);
                if (drawable == null) {
                    throw new IOException("not an image: " + uri);
                }
                imageView.setImageDrawable(drawable);
            }
        } else if (scheme == Scheme.DRAWABLE) {
            int id = context.getResources().getIdentifier(scheme.crop(uri), "drawable", context.getPackageName());
            if (id == 0) {
                throw new FileNotFoundException(uri);
            }
            imageView.setImageResource(id);
        } else {
            throw new IOException("unsupported image uri: " + uri);
        }
    }
}
