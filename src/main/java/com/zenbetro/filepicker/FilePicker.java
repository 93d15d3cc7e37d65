package com.zenbetro.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the file chooser for a result: the picked files come back to the activity as an
 * ArrayList of EssFile under EXTRA_RESULT_SELECTION.
 */
public class FilePicker {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final Activity activity;
    private int maxCount = 1;
    private ArrayList<String> fileTypes = new ArrayList<>();
    private int requestCode;

    private FilePicker(Activity activity) {
        this.activity = activity;
    }

    public static FilePicker from(Activity activity) {
        return new FilePicker(activity);
    }

    /**
     * Picks files by their type (extension).
     */
    public FilePicker chooseForMimeType() {
        return this;
    }

    public FilePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * The extensions offered, without the dot; none offers every file.
     */
    public FilePicker setFileTypes(String... types) {
        fileTypes = new ArrayList<>(Arrays.asList(types));
        return this;
    }

    public FilePicker requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, SelectFileByTypeActivity.class);
        intent.putExtra(SelectFileByTypeActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(SelectFileByTypeActivity.EXTRA_FILE_TYPES, fileTypes);
        activity.startActivityForResult(intent, requestCode);
    }
}
