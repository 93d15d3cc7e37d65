/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.utils.imageloader;

import android.widget.ImageView;

import java.io.IOException;

/** Shows an image given by uri, "assets://path" or "drawable://name". */
public interface ImageBase {

    void displayImage(String uri, ImageView imageView) throws IOException;

    enum Scheme {
        ASSETS("assets"),
        DRAWABLE("drawable");

        private final String scheme;
        private final String prefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.prefix = scheme + "://";
        }

        /** The uri of a path in this scheme, e.g. ASSETS.toUri("a.png") is "assets://a.png". */
        public String toUri(String path) {
            return prefix + path;
        }

        /** The scheme of a uri, or null when it has none of these. */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (uri.startsWith(s.prefix)) {
                        return s;
                    }
                }
            }
            return null;
        }

        /** The path of a uri of this scheme. */
        public String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }
}
