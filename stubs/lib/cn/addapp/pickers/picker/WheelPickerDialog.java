// Part of the AndroidPicker (addapp) stand-in (SinglePicker, DatePicker): a bottom dialog with a top
// bar (cancel, title, submit) over one or more wheels (android.widget.NumberPicker) drawn between
// two lines.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

abstract class WheelPickerDialog {

    protected final Activity activity;
    protected boolean canLoop = true;
    private boolean wheelModeEnable;
    private boolean weightEnable;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int topPadding;
    private CharSequence titleText = "";
    private CharSequence cancelText;
    private CharSequence submitText;
    private Integer lineColor;
    private Integer selectedTextColor;
    private Integer unSelectedTextColor;
    private Integer cancelTextColor;
    private Integer submitTextColor;
    private TextView titleView;
    private Dialog dialog;

    WheelPickerDialog(Activity activity) {
        this.activity = activity;
        cancelText = activity.getString(android.R.string.cancel);
        submitText = activity.getString(android.R.string.ok);
    }

    /** Whether a wheel goes round from its last item to its first. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Wheel look (true) or flat list look (false). NumberPicker has one look only, so this only
     * records the choice.
     */
    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    /** Whether the wheels share the dialog's width equally. */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** Width of each wheel in pixels when the width is not shared; -1 fills the dialog. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /** Space above the wheels, in dp. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** The title; also while the dialog shows. */
    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setSubmitText(CharSequence submitText) {
        this.submitText = submitText;
    }

    /** Colour of the two lines around the selected row. */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    /** The wheels, left to right, set up with their items and selection. */
    protected abstract List<NumberPicker> makeWheels();

    /** Submit was pressed: report the selection. */
    protected abstract void onSubmit();

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(cancelText, cancelTextColor, padding);
        titleView = barText(titleText, null, padding);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = barText(submitText, submitTextColor, padding);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinesLayout(activity, lineColor != null ? lineColor : Color.LTGRAY, density);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(0, (int) (topPadding * density), 0, padding);
        for (NumberPicker wheel : makeWheels()) {
            styleWheel(wheel);
            LinearLayout.LayoutParams lp = weightEnable
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, itemWidth == -1 ? 1 : 0);
            wheels.addView(wheel, lp);
        }
        root.addView(wheels);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        dialog.setOnDismissListener(d -> titleView = null);
        dialog.show();
    }

    /** Sets a wheel's range and keeps the loop setting, which a range change may undo. */
    protected void setRange(NumberPicker wheel, int min, int max) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setWrapSelectorWheel(canLoop);
    }

    private TextView barText(CharSequence text, Integer color, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, padding, padding, padding);
        if (color != null) {
            view.setTextColor(color);
        }
        return view;
    }

    private void styleWheel(NumberPicker wheel) {
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(canLoop);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setSelectionDividerHeight(0);
            if (unSelectedTextColor != null) {
                wheel.setTextColor(unSelectedTextColor);
            }
        }
        // the selected row is the picker's own text field
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View child = wheel.getChildAt(i);
            if (child instanceof EditText && selectedTextColor != null) {
                ((EditText) child).setTextColor(selectedTextColor);
            }
        }
    }

    /** Draws two lines of lineColor across the middle third of its height (the selected row). */
    private static class LinesLayout extends LinearLayout {
        private final Paint paint = new Paint();

        LinesLayout(Context context, int lineColor, float density) {
            super(context);
            paint.setColor(lineColor);
            paint.setStrokeWidth(Math.max(1, density));
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int top = getPaddingTop();
            int rowHeight = (getHeight() - top - getPaddingBottom()) / 3;
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, paint);
            canvas.drawLine(0, top + 2 * rowHeight, getWidth(), top + 2 * rowHeight, paint);
        }
    }
}
