// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.ScanBoxView: draws the square scan box over
// a dimmed preview, with the tip text under it. XML (on the scanner view): qrcv_tipText
// (stubs/res/values/bgaqrcode.xml).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.im.bm.R;

public class ScanBoxView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int boxSize;
    private final int cornerLength;
    private final int tipMargin;
    private int topOffset = -1;
    private String tipText;

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Box size, corner length and tip margin are fixed in this stub. BGAQRCode's ScanBoxView
        // reads such values from its qrcv_ attributes, while this one reads only qrcv_tipText.
        boxSize = (int) (200 * density);
        cornerLength = (int) (20 * density);
        tipMargin = (int) (20 * density);
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(3 * density);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QRCodeView);
        tipText = a.getString(R.styleable.QRCodeView_qrcv_tipText);
        a.recycle();
        if (tipText == null) {
            tipText = "";
        }
    }

    /** Pixels from the top of the view to the top of the box; by default the box is centred. */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        invalidate();
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    /**
     * Only the mask, the corners and the tip are drawn here. BGAQRCode's box also shows a moving
     * scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int left = (w - boxSize) / 2;
        int top = topOffset >= 0 ? topOffset : (h - boxSize) / 2;
        int right = left + boxSize;
        int bottom = top + boxSize;

        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, w, bottom, maskPaint);
        canvas.drawRect(0, bottom, w, h, maskPaint);

        canvas.drawLine(left, top, left + cornerLength, top, cornerPaint);
        canvas.drawLine(left, top, left, top + cornerLength, cornerPaint);
        canvas.drawLine(right, top, right - cornerLength, top, cornerPaint);
        canvas.drawLine(right, top, right, top + cornerLength, cornerPaint);
        canvas.drawLine(left, bottom, left + cornerLength, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right, bottom, right - cornerLength, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - cornerLength, cornerPaint);

        if (!tipText.isEmpty() && w > 0) {
            StaticLayout tip = new StaticLayout(tipText, tipPaint, w, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(0, bottom + tipMargin);
            tip.draw(canvas);
            canvas.restore();
        }
    }
}
