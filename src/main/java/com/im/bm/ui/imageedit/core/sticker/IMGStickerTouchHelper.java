/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.im.bm.ui.imageedit.core.sticker;

public class IMGStickerTouchHelper {
}
