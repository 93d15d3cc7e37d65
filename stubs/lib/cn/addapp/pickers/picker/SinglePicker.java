// Stand-in for AndroidPicker (addapp)'s cn.addapp.pickers.picker.SinglePicker: a dialog with one
// wheel of items; submit reports the item on the wheel.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SinglePicker<T> extends WheelPickerDialog {

    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;
    private NumberPicker wheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = new ArrayList<>(items);
    }

    /** The item the wheel starts on. */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    protected List<NumberPicker> makeWheels() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel = new NumberPicker(activity);
        setRange(wheel, 0, Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length > 0 ? labels : null);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, labels.length - 1)));
        return Collections.singletonList(wheel);
    }

    @Override
    protected void onSubmit() {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = wheel.getValue();
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
