/*
 * Dialog built only through ActionSheetBuilder: create lays out a 50dp text row per item with a
 * divider after each and a Cancel row at the bottom, in a full-width window pinned to the bottom.
 * An item row dismisses the dialog and then calls the listener with the dialog and the row's
 * index; Cancel cancels the dialog without calling it. The cancelable flag governs both back and
 * outside touches.
 */
package com.common.component.sheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row under them. Choosing a row
 * closes the sheet and reports its index to the listener.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Private, so instances come only from ActionSheetBuilder.create.
     */
    private ActionSheetDialog(Context context) {
        super(context);
    }

    public static class ActionSheetBuilder {

        private final Context context;
        /**
         * Empty by default, so create without setItems gives only the Cancel row.
         */
        private String[] items = new String[0];
        private DialogInterface.OnClickListener listener;
        private boolean cancelable = true;

        public ActionSheetBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        /**
         * Whether back and an outside touch close the sheet.
         */
        public ActionSheetBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionSheetDialog create() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < items.length; i++) {
                // Copied into a final local so each row's lambda keeps its own index.
                final int which = i;
                TextView row = row(items[i]);
                row.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                });
                content.addView(row);
                // The last item gets an 8dp divider that sets the items off from Cancel; the
                // others get 1dp.
                content.addView(divider(i == items.length - 1 ? 8 : 1));
            }
            TextView cancel = row(context.getString(R.string.common_cancel));
            // cancel rather than dismiss, so an OnCancelListener set on the dialog runs, as it
            // does for back.
            cancel.setOnClickListener(v -> dialog.cancel());
            content.addView(cancel);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            // Both follow one flag: a sheet that is not cancelable closes only through its rows.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            // A transparent window background removes the default dialog frame around the white
            // content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView row(String text) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.BLACK);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            return row;
        }

        private View divider(int height) {
            View divider = new View(context);
            divider.setBackgroundColor(0xFFEEEEEE);
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(height)));
            return divider;
        }

        private int dp(int dp) {
            // dp to pixels for this display; the cast truncates, so 1dp at density 1.5 gives 1
            // pixel.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}
