package com.im.bm.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.im.bm.R;

/**
 * The standard JiaoZi player with a back button and a more button of the screen's own over it.
 * Clicks on those two go to the listener of {@link #setViewClick}; every other control works as in
 * JzvdStd.
 */
public class MyJzvdStd extends JzvdStd {

    private View.OnClickListener viewClick;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_jzvd;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        findViewById(R.id.backimage).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
    }

    public void setViewClick(View.OnClickListener viewClick) {
        this.viewClick = viewClick;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backimage || id == R.id.more) {
            if (viewClick != null) {
                viewClick.onClick(v);
            }
            return;
        }
        super.onClick(v);
    }
}
