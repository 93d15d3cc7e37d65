// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView: the scanner widget with its
// scan box. It opens the back camera and, while recognition is on, hands each preview frame (NV21)
// to decodeFrame; without a camera, startCamera reports that none could be opened.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    protected final ScanBoxView scanBoxView;
    protected Delegate delegate;
    /** Whether frames would be searched for codes. */
    protected boolean spotting;
    private Camera camera;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanBoxView = new ScanBoxView(context, attrs);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the back camera's preview; the delegate hears when there is none. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        camera.setPreviewCallback((data, cam) -> {
            if (spotting) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                decodeFrame(data, size.width, size.height);
            }
        });
        camera.startPreview();
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Looks for a code in a preview frame. */
    protected abstract void decodeFrame(byte[] data, int width, int height);

    /** Starts recognising codes in the preview. */
    public void startSpot() {
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    /** Shows the scan box and starts recognising. */
    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    private void stopSpotAndHiddenRect() {
        stopSpot();
        scanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public interface Delegate {
        /** A code was read; result is its text. */
        void onScanQRCodeSuccess(String result);

        /** The light around the camera became too dark (true) or bright enough again (false). */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
