/*
 * Captures a photo or a short video with the legacy android.hardware.Camera API and returns the
 * files through the activity result. onCreate checks the camera permission and wires the shutter:
 * a tap goes to takePhoto, a long press to startVideo, and lifting the finger while recording goes
 * to stopVideo. onResume opens camera 0, and the preview starts once both the camera and a valid
 * surface exist. onPause gives the recorder and the camera back. Both capture paths end in
 * finishWith, which fills the result Intent. The recording and capturing flags keep two captures
 * from overlapping.
 */
package com.im.bm.ui.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.util.log.LogUtil;
import com.im.bm.R;
import com.im.bm.utils.BitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo (tap the shutter) or a video (hold the shutter, release to stop) with the
 * platform camera and hands it back: result {@link #RESULT_PHOTO} with the picture in
 * {@link #EXTRA_IMAGE_PATH}, result {@link #RESULT_VIDEO} with the video in
 * {@link #EXTRA_VIDEO_URL} and a still of it in {@link #EXTRA_IMAGE_PATH}, each with the picture's
 * {@link #EXTRA_WIDTH} and {@link #EXTRA_HEIGTH}; result {@link #RESULT_NO_PERMISSION} when the
 * camera may not be used. The files go to the app's cache folder.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Tag used for every LogUtil line of this screen.
     */
    private static final String TAG = "CameraActivity";

    /**
     * Keys of the result Intent's extras. Callers should read them through these constants, since
     * the name EXTRA_HEIGTH and its key text are spelled differently.
     */
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_VIDEO_URL = "extra_video_url";
    public static final String EXTRA_WIDTH = "extra_width";
    public static final String EXTRA_HEIGTH = "extra_height";

    /**
     * Result codes given to setResult. RESULT_NO_PERMISSION is also sent when the camera fails to
     * open and when recording lacks the audio permission.
     */
    public static final int RESULT_VIDEO = 101;
    public static final int RESULT_PHOTO = 102;
    public static final int RESULT_NO_PERMISSION = 103;

    /**
     * Held only between onResume and onPause. The preview, photos and the MediaRecorder share it,
     * and the recorder borrows it between unlock and lock.
     */
    private android.hardware.Camera camera;
    private SurfaceHolder holder;
    private MediaRecorder recorder;
    /**
     * Output of the current recording. It is deleted when stopping fails.
     */
    private File videoFile;
    /**
     * recording is true only after recorder.start succeeds and until stopVideo or onPause.
     * capturing is true from takePicture until onPause, so that a second tap does nothing while a
     * picture is pending.
     */
    private boolean recording;
    private boolean capturing;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the camera permission the screen closes before any view or holder is set up.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_NO_PERMISSION);
            finish();
            return;
        }
        setContentView(R.layout.activity_camera);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        tvHint = findViewById(R.id.tv_hint);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        View shutter = findViewById(R.id.btn_capture);
        // A tap takes a photo and a long press starts a video. When startVideo returns false, the
        // long press is not consumed.
        shutter.setOnClickListener(v -> takePhoto());
        shutter.setOnLongClickListener(v -> startVideo());
        // Returns false except when a recording is running, so the button still sees the events it
        // needs to detect a click and a long press. Consuming the release that ends a recording
        // keeps it from also counting as a click, which would take a photo.
        shutter.setOnTouchListener((v, event) -> {
            if (recording && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                stopVideo();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens camera 0 only when none is held. On a device with no camera, camera stays null and
        // every shutter action returns early. Camera.open throws RuntimeException when the camera
        // is busy or refused, and that case is reported as RESULT_NO_PERMISSION.
        if (camera == null && android.hardware.Camera.getNumberOfCameras() > 0) {
            try {
                camera = android.hardware.Camera.open(0);
                startPreview();
            } catch (RuntimeException e) {
                LogUtil.i(TAG, "camera: " + e.getMessage());
                setResult(RESULT_NO_PERMISSION);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An interrupted recording is reset and released, and its file is left as it is. The
        // camera is released too, and capturing is cleared so that the camera reopened in onResume
        // can take a photo again.
        if (recording) {
            recorder.reset();
            recorder.release();
            recording = false;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            capturing = false;
        }
    }

    private void startPreview() {
        // Called from onResume and from the surface callbacks; whichever of them comes last, with
        // both camera and surface ready, starts the preview.
        if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtil.i(TAG, "preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here. The camera stays open until onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Creates a new file in cacheDir/camera named by the current time in milliseconds, for example
     * 1234567890123.jpg. mkdirs is harmless when the folder already exists.
     */
    private File newFile(String ext) {
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "." + ext);
    }

    private void takePhoto() {
        // Ignores the tap while a recording runs or while an earlier picture is still pending.
        if (camera == null || recording || capturing) {
            return;
        }
        capturing = true;
        // Only the JPEG callback is given. If writing the file fails, the screen closes without
        // setResult, so the caller gets the default RESULT_CANCELED.
        camera.takePicture(null, null, (data, cam) -> {
            File photo = newFile("jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(data);
            } catch (IOException e) {
                LogUtil.i(TAG, "photo: " + e.getMessage());
                finish();
                return;
            }
            finishWith(RESULT_PHOTO, photo, null);
        });
    }

    private boolean startVideo() {
        // Returns false when nothing was started, so the long press is left unconsumed.
        if (camera == null || recording) {
            return false;
        }
        // The audio permission is checked only here, because photos do not need it.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_NO_PERMISSION);
            finish();
            return true;
        }
        videoFile = newFile("mp4");
        // unlock lets MediaRecorder drive the camera. The sources must be set before setProfile,
        // and the profile, output file and preview before prepare, or MediaRecorder throws
        // IllegalStateException.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_LOW));
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.i(TAG, "record: " + e.getMessage());
            recorder.release();
            camera.lock();
            return true;
        }
        recording = true;
        tvHint.setText(R.string.views_camera_recording);
        return true;
    }

    private void stopVideo() {
        // Cleared first, so any later release of the finger does not call stop again.
        recording = false;
        try {
            // stop throws RuntimeException when no valid data was recorded, for example when the
            // shutter is let go right after the long press.
            recorder.stop();
        } catch (RuntimeException e) {
            // Released too soon: nothing was recorded.
            recorder.release();
            camera.lock();
            videoFile.delete();
            tvHint.setText(R.string.views_camera_hint);
            return;
        }
        recorder.release();
        camera.lock();
        // The still is the frame at time 0, saved as a JPEG at quality 80. If no frame is
        // returned, the file is created empty.
        File still = newFile("jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(videoFile.getAbsolutePath());
                Bitmap frame = retriever.getFrameAtTime(0);
                try (FileOutputStream out = new FileOutputStream(still)) {
                    if (frame != null) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                }
            } finally {
                // The retriever is released even when reading the video fails. Errors are only
                // logged, and the result is still RESULT_VIDEO.
                retriever.release();
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.i(TAG, "still: " + e.getMessage());
        }
        finishWith(RESULT_VIDEO, still, videoFile);
    }

    private void finishWith(int result, File picture, File video) {
        // Width and height come from bounds[0] and bounds[1]. Any value below 0 is sent as 0.
        int[] bounds = BitmapDecoder.decodeBound(picture);
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_PATH, picture.getAbsolutePath());
        data.putExtra(EXTRA_WIDTH, Math.max(0, bounds[0]));
        data.putExtra(EXTRA_HEIGTH, Math.max(0, bounds[1]));
        // The video path is added only for RESULT_VIDEO.
        if (video != null) {
            data.putExtra(EXTRA_VIDEO_URL, video.getAbsolutePath());
        }
        setResult(result, data);
        finish();
    }
}
