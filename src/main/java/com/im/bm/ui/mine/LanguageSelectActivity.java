/*
 * Screen for picking the app language from four radio buttons. A chosen option is held as an int
 * code: 0 follow system, 1 china, 2 china1, 3 english. The screen starts from the code that SPUtil
 * has stored and edits a local copy as the user changes the selection. The confirm button on the
 * right of the title bar saves the code through LocalManageUtil only when it differs from the
 * stored one, then closes the screen.
 */
package com.im.bm.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.im.bm.R;
import com.im.bm.ui.BaseNavigationBarActivity;
import com.im.bm.utils.multiLanguage.LocalManageUtil;
import com.im.bm.utils.multiLanguage.SPUtil;

public class LanguageSelectActivity extends BaseNavigationBarActivity {
    @BindView(R.id.radio)
    RadioGroup radio;
    @BindView(R.id.mine_language_with_system)
    RadioButton system;
    @BindView(R.id.mine_language_china)
    RadioButton china;
    @BindView(R.id.mine_language_china1)
    RadioButton china1;
    @BindView(R.id.mine_language_english)
    RadioButton english;
    /**
     * Pending choice, kept apart from the stored value until confirm is pressed.
     */
    int localeType;
    public static void staticActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LanguageSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftDrawable(R.drawable.ic_back_black);
        setTitle(R.string.mine_language_setting);
        setRightTitle(R.string.confirm);
        // The listener is attached after initView, so the initial check() does not pass through
        // it; localeType already holds the stored code.
        localeType = SPUtil.getInstance(this).getSelectLanguage();
        initView(localeType);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id outside the four buttons leaves localeType unchanged.
                if(i ==R.id.mine_language_with_system){
                    localeType = 0;
                }else if(i==R.id.mine_language_china){
                    localeType = 1;
                }else if (i==R.id.mine_language_china1){
                    localeType = 2;
                }else if (i==R.id.mine_language_english){
                    localeType = 3;
                }
            }
        });
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Example: stored 0 and the user picks english, so 3 differs from 0 and is saved. Picking
        // system again gives 0 equal to 0, so nothing is written.
        if(localeType != SPUtil.getInstance(this).getSelectLanguage()){
            LocalManageUtil.saveSelectLanguage(this,localeType);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Inflated with a null parent; the base activity places the returned view itself.
        View view = getLayoutInflater().inflate(R.layout.activity_language, null);
        return view;
    }

    /**
     * Maps a code back to its button. A code outside 0–3 checks nothing, leaving the group's
     * default state.
     */
    public void initView( int localeType){
        if(localeType ==0){
            radio.check(system.getId());
        }else if(localeType==1){
            radio.check(china.getId());
        }else if(localeType==2){
            radio.check(china1.getId());
        }else if(localeType==3){
            radio.check(english.getId());
        }
    }

    @Override
    public void initView() {
        super.initView();
    }
}
