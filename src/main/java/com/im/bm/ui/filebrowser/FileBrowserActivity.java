/*
 * Shows a local file inside a TBS reader view. startFileBrowserActivity puts the path, display
 * name and type into the intent, and onCreate reads them back, sets the title, adds the reader to
 * tbsParent and calls openFile. openFile displays the file, hands it to another app, or reports
 * that it is missing. The right bar button opens a cached two-item popup to forward the file or
 * open it elsewhere.
 */
package com.im.bm.ui.filebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.framework.mvp.Utils;
import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.ui.forward.ForwardChoiceActivity;
import com.im.bm.utils.FileBrowserUtils;
import com.im.bm.utils.FileUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RequiresPresenter(FileBrowserPresenter.class)
public class FileBrowserActivity extends BaseNavigationBarActivity<FileBrowserPresenter> implements TbsReaderView.ReaderCallback {
    @BindView(R.id.tbsParent)
    LinearLayout tbsParent;
    @BindView(R.id.tv_information)
    TextView     tvInformation;

    String fileName;
    String filePath;

    private TbsReaderView trv;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View root = getLayoutInflater().inflate(R.layout.activity_file_browser, null);
        return root;
    }

    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        // type falls back to 1 when the caller supplied no value.
        type = getIntent().getIntExtra("type", 1);
        setLeftDrawable(R.drawable.ic_back);
        setRightDrawable(R.drawable.ic_more);
        // With an empty fileName, the bar keeps whatever title it already had.
        if (!TextUtils.isEmpty(fileName)) {
            setTitle(fileName);
        }

        trv = new TbsReaderView(this, this);
        // -1 is MATCH_PARENT for both width and height, so the reader fills tbsParent.
        tbsParent.addView(trv, new RelativeLayout.LayoutParams(-1, -1));
        openFile(filePath);
    }


    public static void startFileBrowserActivity(Context context, String filePath, String fileName, int type) {
        Intent intent = new Intent();
        intent.putExtra("filePath", filePath);
        // A missing display name is derived from the path, so onCreate normally receives one.
        intent.putExtra("fileName", TextUtils.isEmpty(fileName) ? FileUtils.getFileNameByLocalPath(filePath) : fileName);
        intent.putExtra("type", type);
        intent.setClass(context, FileBrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * The reader callback has an empty body, so reader events trigger nothing here.
     */
    @Override
    public void onCallBackAction(Integer integer, Object lastModel, Object o) {

    }

    private void openFile(String filePathFormat) {
        final File fileParent = new File(filePathFormat);
        boolean isFileExist = fileParent.exists();
        if (isFileExist) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePathFormat);
            bundle.putString("tempPath", getExternalFilesDir(null).getPath());
            String pathFormat = FileUtils.getExtensionName(filePathFormat);
            // The support check is given only the extension derived from the path.
            boolean result = trv.preOpen(pathFormat, false);
            if (result) {
                // The info text is hidden only on this branch. The fallback branch leaves its
                // visibility unchanged.
                tvInformation.setVisibility(View.GONE);
                trv.openFile(bundle);
            } else {
                // The built-in reader can't handle this format, hand it to another app
                FileBrowserUtils.openOtherFile(this, filePath);
            }
        } else {
            tvInformation.setVisibility(View.VISIBLE);
            tvInformation.setText("文件不存在");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // trv is created in onCreate, so teardown relies on onCreate having completed.
        trv.onStop();
        tbsParent.removeView(trv);
    }

    @Override
    protected void onRightClick() {
        initListPopupIfNeed();
    }

    private QMUIListPopup mListPopup;

    /**
     * The popup is built on the first call and cached in mListPopup. Later calls only show it
     * again, anchored to the right bar view.
     */
    private void initListPopupIfNeed() {
        if (mListPopup == null) {
            String[] listItems = new String[]{
                    "转发",
                    "其他应用打开"
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
            mListPopup = new QMUIListPopup(this, 1, adapter);
            // Both size arguments are 150 dp converted to pixels for the screen density.
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 150), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mListPopup.dismiss();
                    // Index 0 forwards the file path through ForwardChoiceActivity with -1. Index
                    // 1 uses the same open-elsewhere call as openFile's fallback.
                    if (i == 0) {
                        ForwardChoiceActivity.startActivity(FileBrowserActivity.this, filePath, -1);
                    } else if (i == 1) {
                        FileBrowserUtils.openOtherFile(FileBrowserActivity.this, filePath);
                    }
                }
            });
            mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            mListPopup.setPositionOffsetYWhenBottom(Utils.dip2px(20.0F));
        }
        mListPopup.show(getRightView());
    }
}
