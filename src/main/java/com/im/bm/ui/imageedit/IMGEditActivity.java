/*
 * Hosts the image editor screen. onCreate wires each toolbar button to the IMGView and loads the
 * source through Glide, and the done button hands the flattened result back to the caller. Mode
 * buttons toggle IMGView's mode, while the clip buttons also swap the mode toolbar for the clip
 * bar, so the two bars are never shown together. Saving needs a loaded bitmap; until Glide
 * delivers one, done does nothing.
 */
package com.im.bm.ui.imageedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.util.Utils;
import com.common.util.log.LogUtil;
import com.im.bm.R;
import com.im.bm.app.config.AppConfig;
import com.im.bm.ui.camera.CameraActivity;
import com.im.bm.ui.imageedit.core.IMGMode;
import com.im.bm.ui.imageedit.view.IMGView;
import com.im.bm.utils.BitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image editor: opens the image at {@link #EXTRA_IMAGE_PATH} (a file or a url), lets the user
 * doodle, paint mosaic, add text and clip it, and on done writes it as JPEG to
 * {@link #EXTRA_IMAGE_SAVE_PATH}; the result is the camera's photo result (the chat sends it as a
 * picture): that path in CameraActivity.EXTRA_IMAGE_PATH, with its width and height.
 */
public class IMGEditActivity extends AppCompatActivity {

    private static final String TAG = "IMGEditActivity";

    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    /**
     * The request code this screen is started with; the caller matches it in onActivityResult.
     */
    public static final int REQUEST_EDIT = 0x1ED;

    private IMGView imgView;
    private View llModes;
    private View llClip;

    public static void startIMGEditActivity(Activity activity, String srcPath, String savePath) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, srcPath);
        intent.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, REQUEST_EDIT);
    }

    /** A new file in the app's cache folder for the edited copy of the image at path. */
    public static String getEditFileSavePath(String path) {
        // Hashing the source path gives a short name part, and the timestamp keeps repeated edits
        // of one image apart; a hash of -1, for example, becomes ffffffff.
        String name = path == null ? "" : Integer.toHexString(path.hashCode());
        return AppConfig.CACHE_PATH + "/edit/IMG_" + name + "_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        imgView = findViewById(R.id.image_canvas);
        llModes = findViewById(R.id.ll_modes);
        llClip = findViewById(R.id.ll_clip);

        findViewById(R.id.btn_doodle).setOnClickListener(v -> toggle(IMGMode.DOODLE));
        findViewById(R.id.btn_mosaic).setOnClickListener(v -> toggle(IMGMode.MOSAIC));
        findViewById(R.id.btn_clip).setOnClickListener(v -> {
            imgView.setMode(IMGMode.CLIP);
            showClipBar(true);
        });
        findViewById(R.id.btn_text).setOnClickListener(v -> askText());
        findViewById(R.id.btn_undo).setOnClickListener(v -> imgView.undo());
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_done).setOnClickListener(v -> save());
        findViewById(R.id.btn_clip_cancel).setOnClickListener(v -> {
            imgView.setMode(IMGMode.NONE);
            showClipBar(false);
        });
        findViewById(R.id.btn_clip_done).setOnClickListener(v -> {
            // doClip returns false and changes nothing when no rectangle has been dragged; the
            // mode is reset and the bar hidden either way.
            imgView.doClip();
            imgView.setMode(IMGMode.NONE);
            showClipBar(false);
        });
        showClipBar(false);

        String src = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // Without a source there is nothing to edit, so the screen closes at once.
        if (TextUtils.isEmpty(src)) {
            finish();
            return;
        }
        Glide.with(this).asBitmap().load(src).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // IMGView copies the bitmap, so Glide clearing its own resource later does not
                // touch the editor, which is why onLoadCleared can stay empty.
                imgView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Utils.Toast(getString(R.string.views_edit_load_failed));
                finish();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void toggle(IMGMode mode) {
        // Pressing the active mode's button again switches back to NONE; both buttons' selected
        // states are then refreshed from the actual mode, so at most one stays lit.
        imgView.setMode(imgView.getMode() == mode ? IMGMode.NONE : mode);
        findViewById(R.id.btn_doodle).setSelected(imgView.getMode() == IMGMode.DOODLE);
        findViewById(R.id.btn_mosaic).setSelected(imgView.getMode() == IMGMode.MOSAIC);
    }

    private void showClipBar(boolean clip) {
        llClip.setVisibility(clip ? View.VISIBLE : View.GONE);
        llModes.setVisibility(clip ? View.GONE : View.VISIBLE);
    }

    private void askText() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(R.string.views_edit_ok, (dialog, which) -> {
                    // Blank or whitespace-only input adds no sticker; the sticker takes IMGView's
                    // current pen colour.
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) {
                        imgView.addTextSticker(text);
                    }
                })
                .setNegativeButton(R.string.views_edit_cancel, null)
                .show();
    }

    private void save() {
        if (imgView.getImageBitmap() == null) {
            return;
        }
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        File file = new File(savePath);
        // Creates the cache folder, such as the edit folder from getEditFileSavePath, when it does
        // not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 of 100; try-with-resources closes the stream before the file's
            // bounds are read below.
            imgView.saveBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.i(TAG, "save: " + e.getMessage());
            Utils.Toast(getString(R.string.views_edit_save_failed));
            return;
        }
        // Width and height are read back from the saved file; a negative value from the decoder is
        // sent as 0.
        int[] bounds = BitmapDecoder.decodeBound(file);
        Intent data = new Intent();
        data.putExtra(CameraActivity.EXTRA_IMAGE_PATH, savePath);
        data.putExtra(CameraActivity.EXTRA_WIDTH, Math.max(0, bounds[0]));
        data.putExtra(CameraActivity.EXTRA_HEIGTH, Math.max(0, bounds[1]));
        setResult(CameraActivity.RESULT_PHOTO, data);
        finish();
    }
}
