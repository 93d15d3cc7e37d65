/*
 * Shows a subclass's layout as a title-less dialog. onCreateView inflates intLayoutId and passes a
 * ViewHolder over it to convertView. onStart then places and sizes the window and applies the
 * cancel flag. Both flags go into the saved state, so a recreated dialog keeps its position and
 * cancel rule. The setters return this for chaining and only take effect at the next onStart, so
 * call them before show.
 */
package com.common.component.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog whose content is a layout of the subclass: it shows centred, or at the bottom in the
 * full width, and closes on an outside touch or back unless told otherwise.
 */
public abstract class BaseDialog extends DialogFragment {

    private boolean showBottom;
    private boolean outCancel = true;

    /**
     * The layout of the content.
     */
    public abstract int intLayoutId();

    /**
     * Sets up the content's views once the layout is inflated.
     */
    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its own theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            // The current field values serve as defaults when a key is missing from the bundle.
            showBottom = savedInstanceState.getBoolean("show_bottom", showBottom);
            outCancel = savedInstanceState.getBoolean("out_cancel", outCancel);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outCancel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog or a window the method returns early, so neither the placement nor
        // setCancelable is applied.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background leaves only the content layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (showBottom) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The flag is applied here rather than in setOutCancel, so a value set before show or
        // restored from the saved state reaches the dialog.
        setCancelable(outCancel);
    }

    public BaseDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /**
     * With false neither an outside touch nor back closes the dialog.
     */
    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        // The tag is the current time in milliseconds as a string, so show calls made in different
        // milliseconds each get their own tag.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
