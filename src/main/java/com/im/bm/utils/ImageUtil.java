package com.im.bm.utils;

/**
 * Sizes of image thumbnails in the chat.
 */
public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The display size of a thumbnail of an image of outWidth x outHeight: scaled so that its
     * longer edge is at most maxEdge and its shorter edge at least minEdge (the longer edge wins
     * when both cannot hold, as with a very long strip). An unknown size gives a minEdge square.
     */
    public static ImageSize getThumbnailDisplaySize(float outWidth, float outHeight, float maxEdge, float minEdge) {
        if (outWidth <= 0 || outHeight <= 0) {
            return new ImageSize((int) minEdge, (int) minEdge);
        }
        float longer = Math.max(outWidth, outHeight);
        float shorter = Math.min(outWidth, outHeight);
        float scale = 1f;
        if (longer > maxEdge) {
            scale = maxEdge / longer;
        }
        if (shorter * scale < minEdge) {
            scale = Math.min(minEdge / shorter, maxEdge / longer);
        }
        return new ImageSize(Math.round(outWidth * scale), Math.round(outHeight * scale));
    }
}
