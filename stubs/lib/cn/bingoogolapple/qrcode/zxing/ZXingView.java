// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.zxing.ZXingView: the QRCodeView that reads
// codes with ZXing, in the camera's preview frames or in pictures.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the QR code in a picture (as one chosen from the gallery): the delegate hears its
     * text, or null when the picture holds no readable code.
     */
    public void decodeQRCode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        String result = decode(new RGBLuminanceSource(width, height, pixels));
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }

    /** A frame with no readable code is passed over, as the next one may hold it. */
    @Override
    protected void decodeFrame(byte[] data, int width, int height) {
        String result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result != null && delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }

    private static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
