/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.adpater;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.utils.imageloader.ImageLoader;

/**
 * The cells of one emoticon page for its grid. A page with a delete button fills all line x row
 * cells (blank ones between the last emoticon and the button); otherwise there is a cell per
 * emoticon. Each cell is as high as the grid divided by the page's lines.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    private final Context context;
    private final EmoticonPageEntity<T> pageEntity;
    private final EmoticonClickListener onEmoticonClickListener;
    private EmoticonDisplayListener<Object> onDisplayListener;

    public EmoticonsAdapter(Context context, EmoticonPageEntity<T> pageEntity, EmoticonClickListener onEmoticonClickListener) {
        this.context = context;
        this.pageEntity = pageEntity;
        this.onEmoticonClickListener = onEmoticonClickListener;
    }

    /** Binds the cells instead of the adapter's own binding. */
    public void setOnDisPlayListener(EmoticonDisplayListener<Object> listener) {
        this.onDisplayListener = listener;
    }

    @Override
    public int getCount() {
        if (pageEntity.isShowDelBtn()) {
            return pageEntity.getLine() * pageEntity.getRow();
        }
        return pageEntity.getEmoticonList().size();
    }

    /** The emoticon of a cell, null for blank cells and the delete button. */
    @Override
    public Object getItem(int position) {
        return position < pageEntity.getEmoticonList().size() ? pageEntity.getEmoticonList().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDelBtn(int position) {
        return pageEntity.isShowDelBtn() && position == getCount() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(context);
            convertView = viewHolder.rootView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        int itemHeight = height > 0 ? height / pageEntity.getLine() : dp(48);
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        if (lp == null || lp.height != itemHeight) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }

        final Object item = getItem(position);
        final boolean isDelBtn = isDelBtn(position);
        viewHolder.iv_emoticon.setImageDrawable(null);
        viewHolder.rootView.setOnClickListener(null);
        viewHolder.rootView.setClickable(false);
        if (onDisplayListener != null) {
            onDisplayListener.onBindView(position, parent, viewHolder, item, isDelBtn);
        } else {
            bindView(viewHolder, item, isDelBtn);
        }
        return convertView;
    }

    /** Own binding: the image, and a click told to the click listener with action type 0. */
    private void bindView(ViewHolder viewHolder, final Object item, final boolean isDelBtn) {
        if (item == null && !isDelBtn) {
            return;
        }
        if (isDelBtn) {
            viewHolder.iv_emoticon.setImageResource(android.R.drawable.ic_input_delete);
        } else if (item instanceof EmoticonEntity) {
            try {
                ImageLoader.getInstance(context).displayImage(((EmoticonEntity) item).getIconUri(), viewHolder.iv_emoticon);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        viewHolder.rootView.setOnClickListener(v -> {
            if (onEmoticonClickListener != null) {
                onEmoticonClickListener.onEmoticonClick(item, 0, isDelBtn);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** The views of one cell: the cell, its inner box and the emoticon image. */
    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;

        ViewHolder(Context context) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
            FrameLayout root = new FrameLayout(context);
            ly_root = new LinearLayout(context);
            ly_root.setGravity(Gravity.CENTER);
            ly_root.setPadding(pad, pad, pad, pad);
            iv_emoticon = new ImageView(context);
            iv_emoticon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ly_root.addView(iv_emoticon, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(ly_root, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView = root;
        }
    }
}
