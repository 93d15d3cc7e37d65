/*
 * Plays one video full-screen in a JZVideo player and offers a bottom menu to forward the video as
 * a file message or save it to the Download folder. The video location comes from the VIDEOURL
 * extra set by startVideoPlayerActivity, and both menu actions reuse it. One click listener
 * handles the player's own more and back buttons. Back presses go to the player first, and every
 * video is released when the activity pauses.
 */
package com.im.bm.ui.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;

import com.zenbetro.filepicker.util.FileUtils;
import com.framework.mvp.Utils;
import com.im.bm.R;
import com.im.bm.permission.DialogManager;
import com.im.bm.ui.chat.attachment.FileAttachment;
import com.im.bm.ui.chat.msg.MsgType;
import com.im.bm.ui.forward.ForwardChoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends AppCompatActivity {
    private static final String TAG = "VideoPlayerActivity";
    private static final String VIDEOURL = "VIDEOURL";
    private static final String PREVIEW = "preview";
    MyJzvdStd myJzvdStd;
    private String video;

    /**
     * Callers pass the video location as url; it becomes the video field that playback, forwarding
     * and saving all use.
     */
    public static void startVideoPlayerActivity(Context context, String url, String preview) {
        Intent intent = new Intent();
        intent.putExtra(VIDEOURL, url);
        intent.putExtra(PREVIEW, preview);
        intent.setClass(context, VideoPlayerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // video is null when the extra is missing; it is passed unchanged to setUp and to the menu
        // actions.
        video = getIntent().getStringExtra(VIDEOURL);

        setContentView(R.layout.activity_video_play);
        myJzvdStd = findViewById(R.id.jz_video);

        myJzvdStd.setUp(video
                , "");
        // One listener serves both player controls and tells them apart by view id; ids other than
        // more and backimage are ignored.
        myJzvdStd.setViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.more:
                        openMore();
                        break;
                    case R.id.backimage:
                        finish();
                        break;
                }
            }
        });
    }


    public void openMore() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.edit_img_ok));
        data.add(getString(R.string.edit_img_save));
        // The order of the list fixes the positions: 0 is the confirm entry, which forwards, and 1
        // is the save entry.
        DialogManager.showBtmDialog(this, data, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The video's local file serves both as the attachment url and as the source
                    // of its file extension.
                    FileAttachment attachment = new FileAttachment();
                    attachment.setUrl(video);
                    attachment.setExt(FileUtils.getExtension(video));
                    // The attachment is serialized to JSON and sent with the file message type, so
                    // the forward screen treats the video as a generic file.
                    ForwardChoiceActivity.startActivity(VideoPlayerActivity.this, attachment.toJson(), MsgType.file.getValue());

                } else if (position == 1) {
                    // This is fully qualified because the imported FileUtils is the file-picker
                    // one; this call uses the app's own helper, and its returned path is appended
                    // to the success toast.
                    String path = com.im.bm.utils.FileUtils.saveFileToDownload(video);
                    Utils.Toast(getString(R.string.edit_img_save_ok) + path);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handles the press itself, such as by leaving
        // full screen; only otherwise does the activity close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback and frees the player whenever the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }
}
