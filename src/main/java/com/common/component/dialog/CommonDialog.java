package com.common.component.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A BaseDialog for any layout: the caller gives the layout and sets up its views in a listener.
 */
public class CommonDialog extends BaseDialog {

    public interface ViewConvertListener {
        void convertView(ViewHolder holder, BaseDialog dialog);
    }

    private int layoutId;
    private ViewConvertListener convertListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CommonDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    /**
     * The layout id and the listener live only in fields, so a dialog the system recreates has
     * neither and closes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
