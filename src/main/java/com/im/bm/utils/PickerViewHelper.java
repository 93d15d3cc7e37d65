package com.im.bm.utils;

import android.content.Context;
import android.view.View;

import com.common.component.pickerview.OptionsPickerView;
import com.common.component.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel picker of the burn-after-read time: the choices are {@link #TIMES} seconds.
 */
public class PickerViewHelper {
    /** The burn-after-read times offered, in seconds. */
    static final int[] TIMES = {5, 10, 15, 30, 60};

    private static final PickerViewHelper INSTANCE = new PickerViewHelper();

    public interface OnCustomSelectListener {
        /** num: the chosen time in seconds. */
        void onOptionsSelect(int num);

        /** The picker was closed without a choice. */
        void onOptionsCancel();
    }

    public static PickerViewHelper getInstance() {
        return INSTANCE;
    }

    /** The wheel position of a time; an unknown time selects the first choice. */
    public static int getSelectOptions(int time) {
        for (int i = 0; i < TIMES.length; i++) {
            if (TIMES[i] == time) {
                return i;
            }
        }
        return 0;
    }

    /** A picker over the times that reports the choice, or the closing without one, to listener. */
    public OptionsPickerView createOptionsPickerView(Context context, final OnCustomSelectListener listener) {
        final boolean[] selected = {false};
        OptionsPickerView<String> pickerView = new OptionsPickerView<>(context,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, View v) {
                        selected[0] = true;
                        listener.onOptionsSelect(TIMES[options1]);
                    }
                });
        List<String> labels = new ArrayList<>();
        for (int time : TIMES) {
            labels.add(time + "S");
        }
        pickerView.setPicker(labels);
        pickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (!selected[0]) {
                    listener.onOptionsCancel();
                }
            }
        });
        return pickerView;
    }
}
