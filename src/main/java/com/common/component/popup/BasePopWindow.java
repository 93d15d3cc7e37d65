/*
 * Base popup that by default fills the screen, takes its content from a subclass's layout id or
 * bindView, and slides that content in from the bottom and out again before dismissing. The
 * constructor calls the getLayout, bindView and onCreateView hooks, then reads the size, focus,
 * animation and outside-touch flags once, so those flags only count when set inside the hooks.
 * Each show method posts to the anchor's queue and dims behind the popup once shown, and
 * isStarting and isExiting gate the exit animation.
 */
package com.common.component.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.common.R;

public class BasePopWindow extends PopupWindow implements PopWindowListener {
    protected Context context;
    /**
     * Root of the popup content, from getLayout's inflate or from bindView; it receives the touch
     * and back-key listeners.
     */
    protected View conentView;
    /**
     * -1 means unset, and the constructor then uses R.style.DialogTheme.
     */
    private int animationStyle = -1;
    private boolean focusable = true;
    private boolean outsideTouchable;
    private boolean isHeightFull = true;
    private boolean isWidthFull = true;
    /**
     * Set by every show method and cleared only when startBottomAnim's animation ends; while true,
     * endBottomAnim returns early.
     */
    boolean isStarting = false;
    boolean isExiting = false;
    View animView;
    /**
     * Subclass overrides of getLayout, bindView and onCreateView run here, before the subclass's
     * own field initializers, so they must not rely on subclass fields.
     */
    @SuppressLint("WrongConstant")
    public BasePopWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getLayout() != 0) {
            conentView = inflater.inflate(getLayout(), null);
        } else {
            conentView = bindView();
        }
        setContentView(conentView);
        // Subclass setup runs while the flags read below still hold their defaults: focusable,
        // full width and height, no outside touch handling, animationStyle -1.
        onCreateView();
        if (isWidthFull) {
            setClippingEnabled(false);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (isHeightFull) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(focusable);
        update();
        // The literal is octal zero, a fully transparent colour; because this background is
        // non-null, dimBehind takes its background branch.
        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        if (animationStyle == -1) {
            setAnimationStyle(R.style.DialogTheme);
        } else {
            setAnimationStyle(animationStyle);
        }

        if (outsideTouchable) {
            // Each touch that reaches the content view itself, rather than a child that handles
            // it, starts the exit animation and is consumed.
            conentView.setOnTouchListener(otl);
        }
        // The back key dismisses at once, without the exit slide; returning false leaves the event
        // unconsumed.
        conentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogDismiss();
            }
            return false;
        });

    }

    View.OnTouchListener otl = (view, motionEvent) -> {
        endBottomAnim();
        return true;
    };

    @Override
    public int getLayout() {
        return 0;
    }

    /**
     * A subclass must override this or getLayout; with both defaults the content is null and the
     * constructor fails when it sets the key listener.
     */
    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Finds the popup's window root, one level up, or two when a background adds a wrapper on M
     * and later. It only works after the popup is shown, because before that the content has no
     * parent. The dim flag is added to the existing window flags. A dim amount of 0 means
     * nothing is darkened.
     */
    public void dimBehind(PopupWindow popupWindow) {
        View view;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view = (View) popupWindow.getContentView().getParent();
            } else {
                view = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((View) popupWindow.getContentView().getParent() != null) {
                    view = (View)
                            popupWindow.getContentView().getParent().getParent();
                } else {
                    view = (View) popupWindow.getContentView().getParent();
                }
            } else {
                view = (View) popupWindow.getContentView().getParent();
            }
        }
        if (view != null) {
            WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.0f;
            wm.updateViewLayout(view, p);
        }
    }


    /**
     * A null anchor is ignored. Posting defers the show until the anchor's queue reaches it, after
     * work already queued there.
     */
    public void showPopupWindow(View view) {
        if (view == null) {
            return;
        }
        isStarting = true;

        view.post(new Runnable() {
            @Override
            public void run() {

                showAtLocation(view, Gravity.BOTTOM, 0, 0);
                dimBehind(BasePopWindow.this);
            }
        });
    }

    public void showPopupWindowBottom(View view) {
        if (view == null) {
            return;
        }
        isStarting = true;

        view.post(new Runnable() {
            @Override
            public void run() {
                showAsDropDown(view, 0, 0, Gravity.BOTTOM);
                dimBehind(BasePopWindow.this);
            }
        });
    }

    /**
     * Toggles: when hidden, shows the popup as a drop-down near the anchor; when showing,
     * dismisses it.
     */
    public void showPopupWindowAsView(View view) {
        if (view == null) {
            return;
        }
        isStarting = true;
        if (!this.isShowing()) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popupWidth = -view.getMeasuredWidth();
            // Used as the y offset, the negative height lifts the popup by that amount; a 120 px
            // tall anchor gives -120, so the popup starts level with the anchor's top.
            int popupHeight = -view.getMeasuredHeight();
            view.post(new Runnable() {
                @Override
                public void run() {
                    showAsDropDown(view, -520, popupHeight, 0);
                    dimBehind(BasePopWindow.this);
                }
            });
        } else {
            this.dismiss();
        }
    }
    /**
     * 启动popupwindow底部开启动画
     */
    public void startBottomAnim(View view) {
        // translationY is in pixels: the view starts 800 px below its place and decelerates into
        // it over 300 ms.
        animView = view;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(animView, "translationY", 800, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator1) {
                isStarting = false;
            }
        });
    }


    /**
     * Mirror of startBottomAnim: slides animView 800 px down over 300 ms, then dismisses.
     */
    public void endBottomAnim() {
        // Ignored while entering or already exiting. isExiting is cleared when the exit animation
        // ends, so the exit runs at most once per show.
        if (isExiting || isStarting) {
            return;
        }
        isExiting = true;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(animView, "translationY", 0, 800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before dismissing so the exit can run again after the next show.
                isExiting = false;
                dialogDismiss();
            }
        });
    }


    /**
     * Any exception from dismiss is swallowed, so callers never see one.
     */
    public void dialogDismiss() {
        try {
            this.dismiss();
        } catch (Exception e) {
        }
    }

    protected void focusable(boolean val) {
        focusable = val;
    }

    protected void outsideTouchable(boolean val) {
        outsideTouchable = val;
    }

    protected void animationStyle(int val) {
        animationStyle = val;
    }

    public void setHeightFull(boolean val) {
        isHeightFull = val;
    }

    public void setWidthFull(boolean val) {
        isWidthFull = val;
    }
}
