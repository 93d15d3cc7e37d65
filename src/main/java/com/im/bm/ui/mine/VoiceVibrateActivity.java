/*
 * Edits the ring-tone and vibration switches for new messages, with the title chosen by the Intent
 * action. The presenter fetches the user settings and calls initView, which copies them into
 * bmUserSettings and sets the switches. Switch listeners then write changes into that copy, and
 * confirm hands it to the presenter for upload before closing. Listeners and switch state are
 * applied only for ACTION_VOICE_SETTING; under ACTION_VIDEO_SETTING only the title changes.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.model.entity.BMUserSettings;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.kyleduo.switchbutton.SwitchButton;

@RequiresPresenter(VoiceVibratePresenter.class)
public class VoiceVibrateActivity extends BaseNavigationBarActivity<VoiceVibratePresenter> {
    /**
     * Action strings set by startActivity; onCreate and initView compare the Intent action against
     * them with equals.
     */
    public static String ACTION_VOICE_SETTING = "voice_setting";
    public static String ACTION_VIDEO_SETTING = "voice_video";
    @BindView(R.id.item_newmsg)
    SwitchButton itemNewmsg;
    @BindView(R.id.item_video)
    SwitchButton itemVideo;
    /**
     * Null until the presenter's first settings event reaches initView. The listeners check for
     * null, so toggling before then changes nothing.
     */
    BMUserSettings bmUserSettings;


    String action;

    public static void startActivity(Context context, String action) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, VoiceVibrateActivity.class);
        intent.setAction(action);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_voice_vibrate, null);
        return view;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setRightTitle(R.string.confirm);
        action = this.getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ACTION_VIDEO_SETTING)) {
                setTitle(R.string.mine_video_notice);
            } else if (action.equals(ACTION_VOICE_SETTING)) {
                setTitle(R.string.mine_newmsg_notice);

            }
        }
        // The listeners are attached before initView runs, so the setChecked calls in initView
        // also pass through them and write the same values back into bmUserSettings.
        if (action.equals(ACTION_VOICE_SETTING)) {
            itemNewmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (bmUserSettings != null) {
                        bmUserSettings.setNewMessageRingTone(isChecked);
                    }
                }
            });
            itemVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (bmUserSettings != null) {
                        bmUserSettings.setNewMessageShock(isChecked);
                    }
                }
            });

        }

    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // bmUserSettings is sent as it is, without comparing it with the cached settings.
        getPresenter().updateUserSettings(bmUserSettings);
        finish();
    }

    public void initView(BMUserSettings userSettings) {
        bmUserSettings = new BMUserSettings(userSettings);
        if (action.equals(ACTION_VOICE_SETTING)) {
            itemNewmsg.setChecked(bmUserSettings.isNewMessageRingTone());
            itemVideo.setChecked(bmUserSettings.isNewMessageShock());
        }
    }


}
