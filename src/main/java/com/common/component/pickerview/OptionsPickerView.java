package com.common.component.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.R;
import com.common.component.pickerview.adapter.WheelAdapter;
import com.common.component.pickerview.listener.CustomListener;
import com.common.component.pickerview.listener.OnDismissListener;
import com.common.component.pickerview.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one option on a wheel, in a sheet at the bottom of the screen. Confirm reports the
 * index of the option on the wheel and closes the sheet; cancel, back or an outside touch only
 * close it. Every close reaches the OnDismissListener.
 * <p>
 * The default content (R.layout.pickerview_options) has a title, cancel and confirm. A custom
 * layout must hold a WheelView with the id R.id.options1; its CustomListener sets up the rest
 * and calls returnData() and dismiss() from its own buttons.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, View v);
    }

    private final Dialog dialog;
    private final WheelView wheel;
    private final OnOptionsSelectListener selectListener;
    private OnDismissListener onDismissListener;
    private int current;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this(context, R.layout.pickerview_options, null, listener);
    }

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, OnOptionsSelectListener listener) {
        this.selectListener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        wheel = content.findViewById(R.id.options1);
        wheel.setOnItemSelectedListener(index -> current = index);
        if (customListener != null) {
            customListener.customLayout(content);
        } else {
            content.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
            content.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
                returnData();
                dismiss();
            });
        }
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(OptionsPickerView.this);
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setPicker(List<T> options) {
        wheel.setAdapter(new ListWheelAdapter<>(options));
    }

    /**
     * Turns the wheel to the option at this index.
     */
    public void setSelectOptions(int option1) {
        wheel.setCurrentItem(option1);
    }

    public void setTitleText(String title) {
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public OptionsPickerView<T> setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Reports the option now on the wheel to the OnOptionsSelectListener.
     */
    public void returnData() {
        if (selectListener != null && wheel.getAdapter() != null && wheel.getAdapter().getItemsCount() > 0) {
            selectListener.onOptionsSelect(current, wheel);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private static class ListWheelAdapter<T> implements WheelAdapter<T> {

        private final List<T> items;

        ListWheelAdapter(List<T> items) {
            this.items = items == null ? new ArrayList<>() : items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public T getItem(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public int indexOf(T o) {
            return items.indexOf(o);
        }
    }
}
