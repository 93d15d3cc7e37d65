/*
 * Shows a fixed grid of chat actions and reports which cell was tapped. The constructor inflates
 * view_apps into this layout, then init fills its GridView with eight MsgAction entries through
 * AppsAdapter. Taps are forwarded by position to a listener that can be set at any time after
 * construction. Only taps made after it is set are delivered.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.common.component.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.im.bm.R;
import com.im.bm.model.entity.MsgAction;
import com.im.bm.ui.chat.AppsAdapter;

import java.util.ArrayList;

public class MsgActionGridView extends RelativeLayout {

    /**
     * Root returned by inflate. It must be assigned before init runs, because init looks the grid
     * up inside it.
     */
    protected View view;
    /**
     * May stay null. Taps are dropped until a listener is set.
     */
    RecyclerArrayAdapter.OnItemClickListener onItemClickListener;

    public MsgActionGridView(Context context) {
        this(context, null);
    }

    public MsgActionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_apps, this);
        init();
    }

    protected void init() {
        GridView gv_apps = view.findViewById(R.id.gv_apps);
        // List order defines the position passed to the listener: 0 is the icon_photo entry and 7
        // the icon_account entry. Reordering these lines changes what callers receive for each
        // position.
        ArrayList<MsgAction> mMsgActionList = new ArrayList<>();
        mMsgActionList.add(new MsgAction(R.drawable.icon_photo, "图片"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_camera, "拍摄"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_phone, "通话"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_bank, "名片"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_loaction, "位置"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_file, "文件"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_money, "红包"));
        mMsgActionList.add(new MsgAction(R.drawable.icon_account, "转账"));

        AppsAdapter adapter = new AppsAdapter(getContext(), mMsgActionList);
        gv_apps.setAdapter(adapter);
        gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is forwarded, not the MsgAction itself.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }


    public void setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
