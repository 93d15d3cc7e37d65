// Stand-in for QMUI Android's com.qmuiteam.qmui.widget.popup.QMUIListPopup: a PopupWindow around a
// ListView, shown next to an anchor view (below it, above it, or wherever it fits).
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class QMUIListPopup {

    /** Above the anchor. */
    public static final int DIRECTION_TOP = 0;
    /** Below the anchor. */
    public static final int DIRECTION_BOTTOM = 1;
    /** Below the anchor if the list fits there, else above it. */
    public static final int DIRECTION_NONE = 2;

    private final Context context;
    private final int direction;
    private final BaseAdapter adapter;
    private final PopupWindow window;
    private ListView listView;
    private int width;
    private int maxHeight;
    private int offsetX;
    private int offsetYWhenBottom;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        this.context = context;
        this.direction = direction;
        this.adapter = adapter;
        window = new PopupWindow(context);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        window.setBackgroundDrawable(background);
        window.setElevation(8 * density);
    }

    /**
     * Builds the list. A maxHeight below zero (e.g. WRAP_CONTENT) leaves the height to the
     * items; otherwise the popup is never taller than maxHeight and the list scrolls.
     */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        this.width = width;
        this.maxHeight = maxHeight;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        window.setContentView(listView);
        window.setWidth(width);
    }

    public void setPositionOffsetYWhenBottom(int offsetYWhenBottom) {
        this.offsetYWhenBottom = offsetYWhenBottom;
    }

    public void setPositionOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /**
     * Shows the list horizontally centred on the anchor (kept on screen, then moved by the X
     * offset), below or above it as the direction asks.
     */
    public void show(View anchor) {
        int contentHeight = measureListHeight();
        int height = maxHeight >= 0 ? Math.min(contentHeight, maxHeight) : contentHeight;
        window.setHeight(height);

        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorTop = location[1];
        int anchorBottom = anchorTop + anchor.getHeight();

        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(frame.left, Math.min(x, frame.right - width)) + offsetX;

        boolean below;
        if (direction == DIRECTION_TOP) {
            below = false;
        } else if (direction == DIRECTION_BOTTOM) {
            below = true;
        } else {
            below = anchorBottom + height <= frame.bottom || anchorTop - height < frame.top;
        }
        int y = below ? anchorBottom + offsetYWhenBottom : anchorTop - height;
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    private int measureListHeight() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            total += item.getMeasuredHeight();
            if (i > 0) {
                total += listView.getDividerHeight();
            }
        }
        return total;
    }
}
