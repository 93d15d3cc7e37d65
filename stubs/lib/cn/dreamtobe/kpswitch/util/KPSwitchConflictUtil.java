/*
 * Stand-in for cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil (JKeyboardPanelSwitch). The served AAR
 * cn.dreamtobe.kpswitch:library:1.6.2 has no onMultiWindowModeChanged(boolean), which the chat screen
 * calls, so this class replaces the AAR's one in target/classes. It works with the AAR's other
 * classes (KeyboardUtil, the panel and root layouts), and keeps isHandleByPlaceholder(boolean,
 * boolean, boolean), which the AAR's KeyboardUtil calls. Written from the app's callers.
 */
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import cn.dreamtobe.kpswitch.IPanelConflictLayout;

public class KPSwitchConflictUtil {

    private static boolean sInMultiWindowMode;

    /**
     * Binds the panel, the text field and the triggers. A click on a trigger opens the panel with
     * its sub panel (the other sub panels gone), or, when that sub panel is already open, goes back
     * to the keyboard. The listener hears which way it went.
     */
    public static void attach(final View panelLayout, final View focusView,
                              final SwitchClickListener switchClickListener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger item : subPanelAndTriggers) {
            item.triggerView.setOnClickListener(v -> {
                boolean switchToPanel;
                if (panelLayout.getVisibility() == View.VISIBLE
                        && item.subPanelView.getVisibility() == View.VISIBLE) {
                    showKeyboard(panelLayout, focusView);
                    switchToPanel = false;
                } else {
                    for (SubPanelAndTrigger other : subPanelAndTriggers) {
                        other.subPanelView.setVisibility(other == item ? View.VISIBLE : View.GONE);
                    }
                    showPanel(panelLayout);
                    switchToPanel = true;
                }
                if (switchClickListener != null) {
                    switchClickListener.onClickSwitch(v, switchToPanel);
                }
            });
        }
    }

    /** Closes the keyboard and the panel. */
    public static void hidePanelAndKeyboard(View panelLayout) {
        Activity activity = findActivity(panelLayout.getContext());
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
            focus.clearFocus();
        }
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * Told by the activity when it enters or leaves multi-window mode. There the window is not
     * resized to make room for the keyboard, so the panel keeps the keyboard's place as with a full
     * screen window.
     */
    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        sInMultiWindowMode = isInMultiWindowMode;
    }

    /**
     * Whether the keyboard lies over the window instead of resizing it, so the panel must stand in
     * for it: in full screen, with a translucent status bar on a window that fits system windows,
     * and in multi-window mode.
     */
    public static boolean isHandleByPlaceholder(boolean isFullScreen, boolean isTranslucentStatus,
                                                boolean isFitsSystemWindows) {
        return sInMultiWindowMode || isFullScreen || (isTranslucentStatus && isFitsSystemWindows);
    }

    private static void showPanel(View panelLayout) {
        Activity activity = findActivity(panelLayout.getContext());
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
        }
        if (panelLayout instanceof IPanelConflictLayout) {
            // Shows the panel even while the keyboard is still reported up; setVisibility first
            // clears a hide the layout still holds from the last time the keyboard came up.
            panelLayout.setVisibility(View.VISIBLE);
            ((IPanelConflictLayout) panelLayout).handleShow();
        } else {
            panelLayout.setVisibility(View.VISIBLE);
        }
    }

    private static void showKeyboard(View panelLayout, View focusView) {
        focusView.requestFocus();
        KeyboardUtil.showKeyboard(focusView);
        panelLayout.setVisibility(View.GONE);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A sub panel inside the panel and the view whose click opens it. */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    /** Told after a trigger click: true when the panel opened, false when the keyboard came back. */
    public interface SwitchClickListener {
        void onClickSwitch(View v, boolean switchToPanel);
    }
}
