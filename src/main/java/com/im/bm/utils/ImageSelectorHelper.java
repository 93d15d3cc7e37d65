package com.im.bm.utils;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the picture selector and hands what the user picked to the registered listener. The
 * result comes back to the activity under PictureConfig.CHOOSE_REQUEST; the activity passes its
 * results on to {@link #onActivityResult}.
 */
public class ImageSelectorHelper {
    /** The most images one chat pick sends at once. */
    private static final int MAX_SELECT = 9;

    private static final ImageSelectorHelper INSTANCE = new ImageSelectorHelper();
    private OnPictureSelector onPictureSelector;

    public interface OnPictureSelector {
        void onPictureSelctor(List<LocalMedia> localMedia);
    }

    public static ImageSelectorHelper getInstance() {
        return INSTANCE;
    }

    public void setOnPictureSelector(OnPictureSelector onPictureSelector) {
        this.onPictureSelector = onPictureSelector;
    }

    /** Up to MAX_SELECT images; selected: those already picked, camera: offer taking a photo. */
    public void takeGallery(Activity activity, List<LocalMedia> selected, boolean camera) {
        open(activity, selected, camera, MAX_SELECT);
    }

    /** One image. */
    public void takeOneGallery(Activity activity, List<LocalMedia> selected, boolean camera) {
        open(activity, selected, camera, 1);
    }

    private void open(Activity activity, List<LocalMedia> selected, boolean camera, int max) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(max)
                .selectionMedia(selected)
                .isCamera(camera)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** Passes a successful pick to the listener; other results are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && onPictureSelector != null) {
            onPictureSelector.onPictureSelctor(PictureSelector.obtainMultipleResult(data));
        }
    }
}
