package com.framework.mvp.expansion;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.mvp.R;
import com.framework.mvp.core.Presenter;
import com.framework.mvp.view.NavigationBar;

/**
 * Activity with a {@link NavigationBar} above the content from {@link #onCreateView(Bundle)}.
 * The title, left and right slots are inflated here; a click on the left slot calls
 * {@link #onLeftCLick()} (closes the screen unless overridden), on the right slot
 * {@link #onRightClick()}. {@link #initView()} runs once the subclass's onCreate is done.
 */
public abstract class NavigationBarActivity<P extends Presenter> extends BaseActivity<P>
        implements NavigationBar.IProvideNavigationBar, View.OnClickListener {

    private FrameLayout parentView;

    private NavigationBar navigationBar;

    private TextView titleView;

    private View leftLayout;
    private TextView leftView;
    private ImageView leftImageView;

    private View rightLayout;
    private TextView rightView;
    private ImageView rightImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_base_title_layout, null);
        setContentView(parentView);
        setupNavigationBar();
        View contentView = onCreateView(savedInstanceState);
        if (contentView != null) {
            ViewGroup content = parentView.findViewById(R.id.fragment_content);
            content.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        initView();
        super.onPostCreate(savedInstanceState);
    }

    /** The content under the navigation bar; null leaves it empty. */
    protected View onCreateView(Bundle savedInstanceState) {
        return null;
    }

    /** Runs once, after onCreate of the subclass and before the presenter's onCreateView. */
    public void initView() {
    }

    private void setupNavigationBar() {
        navigationBar = parentView.findViewById(R.id.navigation_bar);
        View middle = onAddMiddleView();
        if (middle != null) {
            navigationBar.setMiddleView(middle);
        }
        View left = onAddLeftView();
        if (left != null) {
            navigationBar.setLeftView(left);
        }
        View right = onAddRightView();
        if (right != null) {
            navigationBar.setRightView(right);
        }
    }

    /** The middle of the bar: the title view. */
    protected View onAddMiddleView() {
        titleView = (TextView) getLayoutInflater().inflate(R.layout.navigation_bar_title, null);
        titleView.setText(getTitle());
        return titleView;
    }

    protected View onAddLeftView() {
        leftLayout = getLayoutInflater().inflate(R.layout.navigation_bar_left, null);
        leftView = leftLayout.findViewById(R.id.title_left_btn);
        leftImageView = leftLayout.findViewById(R.id.iv_title_left_btn);
        leftLayout.setOnClickListener(this);
        return leftLayout;
    }

    protected View onAddRightView() {
        rightLayout = getLayoutInflater().inflate(R.layout.navigation_bar_right, null);
        rightView = rightLayout.findViewById(R.id.title_right_btn);
        rightImageView = rightLayout.findViewById(R.id.iv_title_right_btn);
        rightLayout.setOnClickListener(this);
        return rightLayout;
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /** The bar always comes from the layout; this does nothing. */
    @Override
    public void setNavigationBar(NavigationBar navigationBar) {
    }

    /** The root of the window's content, over which overlays can be added. */
    public FrameLayout getParentView() {
        return parentView;
    }

    /** The right slot of the bar (an anchor for popups). */
    public View getRightView() {
        return rightLayout;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftDrawable(int resId) {
        if (leftImageView != null) {
            leftView.setVisibility(View.GONE);
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(resId);
        }
    }

    public void setRightDrawable(int resId) {
        if (rightImageView != null) {
            rightView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(resId);
        }
    }

    public void setRightTitle(String title) {
        if (rightView != null) {
            rightImageView.setVisibility(View.GONE);
            rightView.setVisibility(View.VISIBLE);
            rightView.setText(title);
        }
    }

    public void setRightTitle(int resId) {
        setRightTitle(getString(resId));
    }

    /** Takes a color resource id. */
    public void setRightTitleColor(int colorRes) {
        if (rightView != null) {
            rightView.setTextColor(getResources().getColor(colorRes));
        }
    }

    /** Empties the right slot: no title and no icon. */
    public void clearRight() {
        if (rightView != null) {
            rightView.setText("");
            rightView.setVisibility(View.GONE);
            rightImageView.setImageDrawable(null);
            rightImageView.setVisibility(View.GONE);
        }
    }

    /** The left slot was clicked: closes the screen. */
    protected void onLeftCLick() {
        finish();
    }

    /** The right slot was clicked. */
    protected void onRightClick() {
    }

    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            onLeftCLick();
        } else if (v == rightLayout) {
            onRightClick();
        }
    }
}
