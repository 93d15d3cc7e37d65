/*
 * Stand-in for SearchViewLayout (xyz.sahildave.widget.SearchViewLayout). The served 0.3 AAR has
 * another API and needs the old support library. Written from the app's callers: a collapsed search
 * bar that, when tapped, expands into a back button, a text field and a host for an androidx
 * Fragment that shows the results.
 */
package xyz.sahildave.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SearchViewLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;

    private final LinearLayout collapsedBar;
    private final TextView collapsedHint;
    private final LinearLayout expandedLayout;
    private final TextView backText;
    private final EditText searchEdit;
    private final FrameLayout contentHost;

    private boolean autoSearch;
    private boolean expanded;
    private FragmentActivity fragmentActivity;
    private Fragment contentFragment;
    private boolean fragmentAdded;
    private int collapsedHeight;
    private OnToggleAnimationListener toggleAnimationListener;
    private SearchListener searchListener;

    public SearchViewLayout(Context context) {
        this(context, null);
    }

    public SearchViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(8);

        collapsedBar = new LinearLayout(context);
        collapsedBar.setOrientation(LinearLayout.HORIZONTAL);
        collapsedBar.setGravity(Gravity.CENTER);
        collapsedBar.setPadding(pad, pad, pad, pad);
        GradientDrawable barBackground = new GradientDrawable();
        barBackground.setColor(0xFFEFEFF4);
        barBackground.setCornerRadius(dp(4));
        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        collapsedBar.addView(searchIcon, new LinearLayout.LayoutParams(dp(20), dp(20)));
        collapsedHint = new TextView(context);
        collapsedHint.setTextColor(Color.GRAY);
        collapsedBar.addView(collapsedHint);
        collapsedBar.setOnClickListener(v -> expand());
        LinearLayout collapsedFrame = new LinearLayout(context);
        collapsedFrame.setPadding(pad, pad, pad, pad);
        collapsedFrame.addView(collapsedBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        collapsedBar.setBackground(barBackground);
        addView(collapsedFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        expandedLayout = new LinearLayout(context);
        expandedLayout.setOrientation(LinearLayout.VERTICAL);
        expandedLayout.setBackgroundColor(Color.WHITE);
        // Takes the touches while open, so none reach the collapsed bar under it.
        expandedLayout.setClickable(true);
        LinearLayout searchRow = new LinearLayout(context);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        searchRow.setPadding(pad, pad, pad, pad);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                reportSearch();
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (autoSearch && expanded) {
                    reportSearch();
                }
            }
        });
        searchRow.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        backText = new TextView(context);
        backText.setPadding(pad, pad, pad, pad);
        backText.setOnClickListener(v -> collapse());
        searchRow.addView(backText);
        expandedLayout.addView(searchRow);
        contentHost = new FrameLayout(context);
        contentHost.setId(View.generateViewId());
        expandedLayout.addView(contentHost, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        expandedLayout.setVisibility(GONE);
        addView(expandedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** With auto search each change of the text is a search; without it only the search key is. */
    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public void setHint(String hint) {
        collapsedHint.setText(hint);
        searchEdit.setHint(hint);
    }

    /** Text of the button that closes the expanded search. */
    public void setExpandedBackText(String text) {
        backText.setText(text);
    }

    /** The fragment shown under the text field; it is added the first time the search expands. */
    public void setExpandedContentSupportFragment(FragmentActivity activity, Fragment fragment) {
        fragmentActivity = activity;
        contentFragment = fragment;
    }

    public void setOnToggleAnimationListener(OnToggleAnimationListener listener) {
        toggleAnimationListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /** Hears every change of the text in the field. */
    public void setSearchBoxListener(SearchBoxListener listener) {
        searchEdit.addTextChangedListener(listener);
    }

    private void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        if (!fragmentAdded && fragmentActivity != null && contentFragment != null) {
            fragmentActivity.getSupportFragmentManager().beginTransaction()
                    .add(contentHost.getId(), contentFragment).commitAllowingStateLoss();
            fragmentAdded = true;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            collapsedHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        expandedLayout.setAlpha(0f);
        expandedLayout.setVisibility(VISIBLE);
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        animateExpanded(1f, true);
    }

    /** Clears the text, closes the keyboard and goes back to the collapsed bar. */
    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        searchEdit.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        searchEdit.clearFocus();
        animateExpanded(0f, false);
    }

    private void animateExpanded(float alpha, boolean toExpanded) {
        if (toggleAnimationListener != null) {
            toggleAnimationListener.onStart(toExpanded);
        }
        expandedLayout.animate().cancel();
        expandedLayout.animate().alpha(alpha).setDuration(ANIMATION_DURATION).withEndAction(() -> {
            if (!toExpanded) {
                expandedLayout.setVisibility(GONE);
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null) {
                    lp.height = collapsedHeight;
                    setLayoutParams(lp);
                }
            }
            if (toggleAnimationListener != null) {
                toggleAnimationListener.onFinish(toExpanded);
            }
        }).start();
    }

    private void reportSearch() {
        if (searchListener != null) {
            searchListener.onFinished(searchEdit.getText().toString());
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Told when the search starts and ends expanding (true) or collapsing (false). */
    public interface OnToggleAnimationListener {
        void onStart(boolean expanded);

        void onFinish(boolean expanded);
    }

    /** Told the keyword of each search. */
    public interface SearchListener {
        void onFinished(String searchKeyword);
    }

    /** Hears the text of the search field as it changes. */
    public interface SearchBoxListener extends TextWatcher {
    }
}
