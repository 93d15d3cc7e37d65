// Stand-in for WebRTC's video renderer view (org.webrtc.SurfaceViewRenderer): with no video
// engine there are no frames, so it fills itself with a plain colour and writes its label
// ("me" for the local camera, the peer for the remote video) in the middle.
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SurfaceViewRenderer extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String label;

    public SurfaceViewRenderer(Context context, int color, String label) {
        super(context);
        this.label = label;
        setBackgroundColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
