package com.im.bm.utils;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the device's image picker and hands what the user picked to the registered listener. The
 * result comes back to the activity under {@link #CHOOSE_REQUEST}; the activity passes its
 * results on to {@link #onActivityResult}.
 */
public class ImageSelectorHelper {
    /** The most images one chat pick sends at once. */
    private static final int MAX_SELECT = 9;

    /** The request code the picked images come back under. */
    public static final int CHOOSE_REQUEST = 188;

    private static final ImageSelectorHelper INSTANCE = new ImageSelectorHelper();
    private OnPictureSelector onPictureSelector;
    /** The most images the open pick may hand on. */
    private int maxSelect = MAX_SELECT;

    public interface OnPictureSelector {
        void onPictureSelctor(List<LocalMedia> localMedia);
    }

    public static ImageSelectorHelper getInstance() {
        return INSTANCE;
    }

    public void setOnPictureSelector(OnPictureSelector onPictureSelector) {
        this.onPictureSelector = onPictureSelector;
    }

    /** Up to MAX_SELECT images; selected: those already picked, camera: offer taking a photo (see open). */
    public void takeGallery(Activity activity, List<LocalMedia> selected, boolean camera) {
        open(activity, selected, camera, MAX_SELECT);
    }

    /** One image. */
    public void takeOneGallery(Activity activity, List<LocalMedia> selected, boolean camera) {
        open(activity, selected, camera, 1);
    }

    /**
     * The platform picker neither marks the images picked before nor offers the camera, so
     * selected and camera do not change what it shows; a pick over max is cut to max.
     */
    private void open(Activity activity, List<LocalMedia> selected, boolean camera, int max) {
        maxSelect = max;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivityForResult(intent, CHOOSE_REQUEST);
    }

    /** Passes a successful pick to the listener; other results are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && onPictureSelector != null) {
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
            onPictureSelector.onPictureSelctor(picked.size() > maxSelect ? picked.subList(0, maxSelect) : picked);
        }
    }
}
