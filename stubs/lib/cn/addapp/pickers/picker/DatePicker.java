// Stand-in for AndroidPicker (addapp)'s cn.addapp.pickers.picker.DatePicker: a dialog with year,
// month and day wheels kept within a date range; submit reports the date as unpadded numbers
// (e.g. "1990", "3", "5").
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DatePicker extends WheelPickerDialog {

    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear = startYear, selectedMonth = startMonth, selectedDay = startDay;
    private OnDatePickListener onDatePickListener;
    private OnWheelListener onWheelListener;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
    }

    /** First selectable date; month 1-12. */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** Last selectable date; month 1-12. */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** The date the wheels start on; month 1-12. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    /** Told each time the user turns a wheel, after the other wheels are kept in range. */
    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return String.valueOf(selectedMonth);
    }

    public String getSelectedDay() {
        return String.valueOf(selectedDay);
    }

    @Override
    protected List<NumberPicker> makeWheels() {
        yearWheel = new NumberPicker(activity);
        monthWheel = new NumberPicker(activity);
        dayWheel = new NumberPicker(activity);
        setRange(yearWheel, startYear, endYear);
        selectedYear = select(yearWheel, selectedYear);
        updateMonthAndDayRanges();
        yearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedYear = newVal;
            updateMonthAndDayRanges();
            if (onWheelListener != null) {
                onWheelListener.onYearWheeled(newVal - picker.getMinValue(), getSelectedYear());
            }
        });
        monthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedMonth = newVal;
            updateMonthAndDayRanges();
            if (onWheelListener != null) {
                onWheelListener.onMonthWheeled(newVal - picker.getMinValue(), getSelectedMonth());
            }
        });
        dayWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedDay = newVal;
            if (onWheelListener != null) {
                onWheelListener.onDayWheeled(newVal - picker.getMinValue(), getSelectedDay());
            }
        });
        return Arrays.asList(yearWheel, monthWheel, dayWheel);
    }

    /** Limits the month and day wheels to the range and the month's length, and reads them back. */
    private void updateMonthAndDayRanges() {
        int minMonth = selectedYear == startYear ? startMonth : 1;
        int maxMonth = selectedYear == endYear ? endMonth : 12;
        setRange(monthWheel, minMonth, maxMonth);
        selectedMonth = select(monthWheel, selectedMonth);

        int minDay = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int maxDay = new GregorianCalendar(selectedYear, selectedMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == endYear && selectedMonth == endMonth) {
            maxDay = Math.min(maxDay, endDay);
        }
        setRange(dayWheel, minDay, maxDay);
        selectedDay = select(dayWheel, selectedDay);
    }

    /**
     * Puts the wheel on value, or on the nearest end of its range when value is outside it (a
     * looping NumberPicker would wrap it round instead), and returns where the wheel is.
     */
    private static int select(NumberPicker wheel, int value) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(value, wheel.getMaxValue())));
        return wheel.getValue();
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    /** Told the picked date; see OnYearMonthDayPickListener. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
