/*
 * Shows the notification settings menu. Tapping the new-message item or the video item opens
 * VoiceVibrateActivity with the matching action string, and that action sets the title there and
 * decides which switches get listeners.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.lqr.optionitemview.OptionItemView;

public class VoiceNoticeActivity extends BaseNavigationBarActivity {

    @BindView(R.id.item_receive_newmsg)
    SwitchButton itemReceiveNewmsg;
    @BindView(R.id.item_receive_video)
    SwitchButton itemReceiveVideo;
    @BindView(R.id.item_newmsg)
    OptionItemView itemNewmsg;
    @BindView(R.id.item_video)
    OptionItemView itemVideo;

    /**
     * The bundle is empty, so the Intent carries only the target class.
     */
    public static void startActivity(Context context) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, VoiceNoticeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_voice_notice, null);
        return view;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.item_notice);
        // Both items open the same screen and differ only in the action passed:
        // ACTION_VOICE_SETTING for new messages and ACTION_VIDEO_SETTING for video.
        itemNewmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceVibrateActivity.startActivity(VoiceNoticeActivity.this, VoiceVibrateActivity.ACTION_VOICE_SETTING);
            }
        });
        itemVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceVibrateActivity.startActivity(VoiceNoticeActivity.this, VoiceVibrateActivity.ACTION_VIDEO_SETTING);

            }
        });


    }

}
