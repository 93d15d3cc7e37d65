// Stand-in for Tencent TBS (X5)'s com.tencent.smtt.sdk.TbsReaderView, the in-app document reader.
// Without the X5 core nothing can be rendered: for a document it shows the file's name and size
// and says that the document cannot be shown here.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.im.bm.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    private static final List<String> DOCUMENT_TYPES = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private final TextView message;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether this reader takes files of the extension fileExt (without the dot). */
    public boolean preOpen(String fileExt, boolean flag) {
        return fileExt != null && DOCUMENT_TYPES.contains(fileExt.toLowerCase());
    }

    /** Opens the file named by the "filePath" entry of params. */
    public void openFile(Bundle params) {
        File file = new File(params.getString("filePath", ""));
        message.setText(getContext().getString(R.string.tbs_reader_no_preview,
                file.getName(), Formatter.formatFileSize(getContext(), file.length())));
    }

    public void onStop() {
        message.setText(null);
    }

    /** Told of the reader's actions (none happen here). */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
