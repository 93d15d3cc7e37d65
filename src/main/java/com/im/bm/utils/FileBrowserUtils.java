package com.im.bm.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.im.bm.R;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.filebrowser.FileBrowserActivity;
import com.im.bm.ui.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.util.Locale;

/**
 * Opens a received or sent file: videos in the player, other files in the in-app document viewer,
 * or in another app.
 */
public class FileBrowserUtils {

    /** type is the MsgType value of the message the file belongs to. */
    public static void openFile(Activity activity, String path, int type) {
        if (type == MsgType.video.getValue()) {
            VideoPlayerActivity.startVideoPlayerActivity(activity, path, null);
        } else {
            FileBrowserActivity.startFileBrowserActivity(activity, path, null, type);
        }
    }

    /** Asks the system for an app that views the file's type; says so when there is none. */
    public static void openOtherFile(Activity activity, String path) {
        File file = new File(path);
        String ext = FileUtils.getExtensionName(path).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.app_utils_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }
}
