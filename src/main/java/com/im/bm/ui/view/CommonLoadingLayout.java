/*
 * A compound status view inflates one layout that holds a progress bar, a CountDownView, an icon
 * and a text, and shows only the children that fit its style and current status. The style is read
 * once from XML (countdown, icon or text, with icon as the default) and applied in initView. After
 * that, callers drive the view through setViewStatus, which dispatches to loading, success, error,
 * or the start or stop of the countdown. Each display step first hides all four children, then
 * reveals some of them and sets the enabled and clickable state, swapping in optional backgrounds
 * on the content frame. In the countdown style, the layout registers itself as the CountDownView's
 * retry listener and forwards each retry to its own listener.
 */
package com.im.bm.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.im.bm.R;

public class CommonLoadingLayout extends FrameLayout implements CountDownView.OnRetryListener {

    private ProgressBar progressBar;
    private CountDownView countDownEx;
    private ImageView iv_icon;
    private TextView tv_content;


    private int successIcon;
    private int errorIcon;
    private String successText;
    private String errorText;
    private String text;
    private int textSize;
    private int textColor;
    /**
     * These resource ids are 0 when the attribute is absent, and every use checks for 0 before
     * applying them.
     */
    private int loading_background = 0;
    private int loading_width;
    private int loading_height;
    private int icon_width;
    private int icon_height;
    private int dialog_padding;

    private int content_background = 0, success_background = 0, error_background = 0;
    private int countdown_width;
    private int countdown_height;
    private FrameLayout fl_content;
    private int icon = 0;

    public static final int STYLE_COUNTDOWN = 1;
    public static final int STYLE_ICON = 2;
    public static final int STYLE_TEXT = 3;
    /**
     * These are the status codes accepted by setViewStatus; any other value is stored in status
     * but changes nothing.
     */
    public static int VIEW_STATUS_COUNTDOWN_START = 4;
    public static int VIEW_STATUS_COUNTDOWN_STOP = -1;
    public static int VIEW_STATUS_LOADING = 1;
    public static int VIEW_STATUS_SUCCESS = 2;
    public static int VIEW_STATUS_ERROR = 3;
    private int currentStyle = STYLE_ICON;

    int status;

    /**
     * This constructor skips initAttrs, so sizes, colors, texts and resource ids stay at 0 or null
     * and the style stays STYLE_ICON.
     */
    public CommonLoadingLayout(Context context) {
        super(context);
        initView();
    }

    public CommonLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();

    }

    public CommonLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    protected void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.commonLoading);
        try {
            // textSize is rounded to whole pixels, while the int cast truncates the other
            // dimensions, e.g. 12.7 px becomes 12.
            textSize = ta.getDimensionPixelSize(R.styleable.commonLoading_textSize, 0);
            textColor = ta.getColor(R.styleable.commonLoading_textColor, 0);
            successText = ta.getString(R.styleable.commonLoading_success_text);
            text = ta.getString(R.styleable.commonLoading_text);
            errorText = ta.getString(R.styleable.commonLoading_error_text);
            successIcon = ta.getResourceId(R.styleable.commonLoading_success_icon, 0);
            errorIcon = ta.getResourceId(R.styleable.commonLoading_error_icon, 0);
            loading_background = ta.getResourceId(R.styleable.commonLoading_loading_background, 0);
            content_background = ta.getResourceId(R.styleable.commonLoading_content_background, 0);
            icon = ta.getResourceId(R.styleable.commonLoading_icon, 0);
            success_background = ta.getResourceId(R.styleable.commonLoading_success_background, 0);
            error_background = ta.getResourceId(R.styleable.commonLoading_error_background, 0);
            loading_width = (int) ta.getDimension(R.styleable.commonLoading_loading_width, 0);
            loading_height = (int) ta.getDimension(R.styleable.commonLoading_loading_height, 0);
            icon_width = (int) ta.getDimension(R.styleable.commonLoading_icon_width, 0);
            icon_height = (int) ta.getDimension(R.styleable.commonLoading_icon_height, 0);
            countdown_height = (int) ta.getDimension(R.styleable.commonLoading_countdown_height, 0);
            countdown_width = (int) ta.getDimension(R.styleable.commonLoading_countdown_width, 0);
            // A value outside 1 to 3 makes setCurrentState show no child.
            currentStyle = ta.getInt(R.styleable.commonLoading_countdown_style, STYLE_ICON);
            dialog_padding = (int) ta.getDimension(R.styleable.commonLoading_dialog_padding, 0);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if a read throws.
            ta.recycle();
        }
    }

    private void initView() {
        // In the layout editor nothing is inflated, so the child view fields stay unset.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the children directly to this FrameLayout.
        View view = inflater.inflate(R.layout.view_common_loading, this);
        progressBar = view.findViewById(R.id.pb);
        countDownEx = view.findViewById(R.id.countDown);
        iv_icon = view.findViewById(R.id.iv_icon);
        tv_content = view.findViewById(R.id.tv_content);
        // Text color and size are applied here, before setCurrentState, so they hold for every
        // later text; with no attributes, both are 0.
        tv_content.setTextColor(textColor);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        fl_content = view.findViewById(R.id.fl_content);
        if (content_background != 0) {
            fl_content.setBackgroundResource(content_background);
        }
        if (dialog_padding != 0) {
            progressBar.setPadding(dialog_padding, dialog_padding, dialog_padding, dialog_padding);
        }
        // This applies the XML style once; setCurrentState is not called anywhere else in this
        // class, so the style stays fixed for the view's lifetime.
        setCurrentState(currentStyle);
    }

    private void setCurrentState(int currentStyle) {
        this.currentStyle = currentStyle;
        hideAll();
        if (this.currentStyle == STYLE_COUNTDOWN) {
            tv_content.setVisibility(VISIBLE);
            setContentText(text);
            setEnabled(true);
            countDownEx.setVisibility(VISIBLE);
            // Registering this class routes the countdown's finish to onRetry below, which
            // re-enables the layout; the other styles never set this listener.
            countDownEx.setOnRetryListener(this);
        } else if (this.currentStyle == STYLE_ICON) {
            iv_icon.setVisibility(VISIBLE);
            if (icon != 0) {
                iv_icon.setImageResource(icon);
            }
        } else if (this.currentStyle == STYLE_TEXT) {
            // In the text style, the layout starts disabled and shows the stored text.
            setEnabled(false);
            tv_content.setVisibility(VISIBLE);
            tv_content.setText(text);
        }
    }

    public void setContentText(String text) {
        // Unlike setText, this stores the value and also updates the TextView at once.
        this.text = text;
        tv_content.setText(text);
    }

    private void startCountDown() {
        hideAll();
        countDownEx.setVisibility(VISIBLE);
        // The view stays disabled until the countdown finishes and onRetry re-enables it, or it is
        // stopped.
        setEnabled(false);
        countDownEx.countdownStart();
    }

    private void stopCountDown() {
        // This cancels the timer, resets the label and re-enables the view, as the timer's finish
        // would. Visibility is unchanged.
        countDownEx.stop();
        // If no countdown was ever started, stop does nothing, but the layout is still enabled
        // here.
        setEnabled(true);
    }


    private void showLoading() {

        hideAll();
        progressBar.setVisibility(VISIBLE);
        // The loading background replaces the content background and stays until a success or
        // error background is set.
        if (loading_background != 0) {
            fl_content.setBackgroundResource(loading_background);
        }
        // The frame is disabled and the layout is made non-clickable, so the layout takes no
        // clicks while loading even though it stays enabled.
        fl_content.setEnabled(false);
        setClickable(false);
        setEnabled(true);
    }

    private void showSuccess() {
        hideAll();
        // Success restores clicks only for the icon and text styles; in the countdown style every
        // child stays hidden and the layout is disabled.
        if (currentStyle == STYLE_ICON) {
            setEnabled(true);
            setClickable(true);
            iv_icon.setVisibility(VISIBLE);
            // If no success icon is set, the image from the previous state stays in the ImageView.
            if (successIcon != 0) {
                iv_icon.setImageResource(successIcon);
            }
        } else if (currentStyle == STYLE_TEXT) {
            setEnabled(true);
            setClickable(true);
            tv_content.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(successText)) {
                tv_content.setText(successText);
            }
        } else if (currentStyle == STYLE_COUNTDOWN) {
            setEnabled(false);
        }
        if (success_background != 0) {
            fl_content.setBackgroundResource(success_background);
        }
    }

    public void setText(String text) {
        // This stores the text without touching the TextView; the stored text is shown only when
        // setCurrentState runs, which happens once, in initView.
        this.text = text;
    }

    private void showError() {
        hideAll();
        // Enabled and clickable are set before the style branch so that icon and text errors can
        // be tapped; the countdown style overrides enabled below.
        setEnabled(true);
        setClickable(true);

        if (currentStyle == STYLE_ICON) {
            iv_icon.setVisibility(VISIBLE);
            if (errorIcon != 0) {
                iv_icon.setImageResource(errorIcon);
            }
        } else if (currentStyle == STYLE_TEXT) {
            tv_content.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(errorText)) {
                tv_content.setText(errorText);
            }
        } else if (currentStyle == STYLE_COUNTDOWN) {
            // The layout mirrors the countdown's enabled state. While a countdown runs, the layout
            // is disabled; after the countdown finishes or stops, resetButton has enabled it.
            // Before any countdown, CountDownView starts disabled, so the layout is disabled too.
            setEnabled(countDownEx.isEnabled());
            countDownEx.setVisibility(VISIBLE);
        }

        if (error_background != 0) {
            fl_content.setBackgroundResource(error_background);
        }
    }

    /**
     * Only visibility changes here; backgrounds, text and the enabled state carry over to the next
     * state.
     */
    private void hideAll() {
        countDownEx.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        iv_icon.setVisibility(GONE);
        tv_content.setVisibility(GONE);
    }

    /**
     * The retry listener of CountDownView; a class does not inherit the member types of the
     * interface it implements, so the name is qualified.
     */
    CountDownView.OnRetryListener onRetryListener;

    public void setOnRetryListener(CountDownView.OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    @Override
    public void onRetry() {
        setClickable(true);
        setEnabled(true);
        if (onRetryListener != null) {
            onRetryListener.onRetry();
        }
    }

    public void setViewStatus(int status) {
        // status records the last requested code, even a code that matches no branch.
        this.status = status;
        if (status == VIEW_STATUS_COUNTDOWN_START) {
            // Example: setViewStatus(VIEW_STATUS_LOADING), whose value is 1, shows the progress
            // bar; a later setViewStatus(3) switches to the error display for the current style.
            startCountDown();
        } else if (status == VIEW_STATUS_LOADING) {
            showLoading();
        } else if (status == VIEW_STATUS_SUCCESS) {
            showSuccess();
        } else if (status == VIEW_STATUS_ERROR) {
            showError();
        } else if (status == VIEW_STATUS_COUNTDOWN_STOP) {
            stopCountDown();
        }
    }
}
