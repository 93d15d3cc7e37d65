/*
 * Lists the files of the wanted types on external storage so the user can check some and send them
 * back. onCreate reads the maximum count and extensions from the intent FilePicker builds, then
 * scans storage on a background thread. The found files reach the shared files list only on the UI
 * thread, which is where the adapter reads it. Taps go through toggle, which keeps selected within
 * maxCount and refreshes the rows and the confirm button. Confirm returns selected under
 * FilePicker's result key.
 */
package com.zenbetro.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.common.R;
import com.zenbetro.filepicker.model.EssFile;
import com.zenbetro.filepicker.util.FileSizeUtil;
import com.zenbetro.filepicker.util.FileUtils;
import com.zenbetro.filepicker.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files of the wanted types found on the external storage, newest first. A tap checks
 * or unchecks a file, up to the maximum count; confirm returns the checked files.
 */
public class SelectFileByTypeActivity extends AppCompatActivity {

    static final String EXTRA_MAX_COUNT = "extra_max_count";
    static final String EXTRA_FILE_TYPES = "extra_file_types";

    private final List<EssFile> files = new ArrayList<>();
    private final ArrayList<EssFile> selected = new ArrayList<>();
    private int maxCount;
    private List<String> fileTypes;
    private FileAdapter adapter;
    private TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity_select);
        // With no count in the intent, one file may be picked.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        fileTypes = new ArrayList<>();
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_FILE_TYPES);
        if (types != null) {
            for (String type : types) {
                // Types are lower-cased here and extensions in collect, so "PDF" matches
                // "report.Pdf".
                fileTypes.add(type.toLowerCase(Locale.US));
            }
        }
        ListView listView = findViewById(R.id.filepicker_list);
        listView.setEmptyView(findViewById(R.id.filepicker_empty));
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(files.get(position)));
        findViewById(R.id.filepicker_back).setOnClickListener(v -> finish());
        tvConfirm = findViewById(R.id.filepicker_confirm);
        tvConfirm.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(FilePicker.EXTRA_RESULT_SELECTION, selected);
            setResult(RESULT_OK, data);
            finish();
        });
        // Needs tvConfirm set just above; with nothing selected it shows 0 of maxCount and stays
        // disabled.
        updateConfirm();
        // found is local to the scan thread, so the adapter never sees a list that is still
        // growing.
        new Thread(() -> {
            List<EssFile> found = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), found, 0);
            // b is compared to a, so the newest file comes first; lastModified is read from disk
            // again on each compare.
            Collections.sort(found, (a, b) -> Long.compare(new File(b.getAbsolutePath()).lastModified(),
                    new File(a.getAbsolutePath()).lastModified()));
            runOnUiThread(() -> {
                files.clear();
                files.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void collect(File dir, List<EssFile> found, int depth) {
        // The root is depth 0, so folders down to depth 8 are listed and deeper ones are skipped;
        // a null or unreadable folder gives null and ends this branch.
        File[] children = dir == null || depth > 8 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden folders are skipped with their whole contents.
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, found, depth + 1);
            } else if (fileTypes.isEmpty() || fileTypes.contains(FileUtils.getExtension(child.getName()).toLowerCase(Locale.US))) {
                EssFile essFile = new EssFile(child.getAbsolutePath());
                essFile.setFileSize(child.length());
                found.add(essFile);
            }
        }
    }

    private void toggle(EssFile file) {
        // EssFile keeps Object's equals, so this removes only the same instance taken from files.
        if (selected.remove(file)) {
            adapter.notifyDataSetChanged();
        } else if (selected.size() < maxCount) {
            selected.add(file);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, getString(R.string.filepicker_max_count, maxCount), Toast.LENGTH_SHORT).show();
        }
        updateConfirm();
    }

    private void updateConfirm() {
        tvConfirm.setText(getString(R.string.filepicker_confirm, selected.size(), maxCount));
        tvConfirm.setEnabled(!selected.isEmpty());
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public EssFile getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.filepicker_item_file, parent, false);
            EssFile file = files.get(position);
            ((TextView) view.findViewById(R.id.filepicker_name)).setText(file.getName());
            ((TextView) view.findViewById(R.id.filepicker_desc)).setText(
                    FileUtils.getDateTime(file.getAbsolutePath()) + "  " + FileSizeUtil.FormetFileSize(file.getFileSize()));
            ((CheckBox) view.findViewById(R.id.filepicker_check)).setChecked(selected.contains(file), false);
            return view;
        }
    }
}
