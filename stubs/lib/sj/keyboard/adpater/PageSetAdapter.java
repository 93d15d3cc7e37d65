/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.PageEntity;
import sj.keyboard.data.PageSetEntity;

/** The pages of all its page sets, one after the other, for the keyboard's pager. */
public class PageSetAdapter extends PagerAdapter {

    private final List<PageSetEntity> pageSetEntityList = new ArrayList<>();

    public void add(PageSetEntity pageSetEntity) {
        pageSetEntityList.add(pageSetEntity);
        notifyDataSetChanged();
    }

    public List<PageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    /** Pager position of the first page of a set. */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int position = 0;
        for (PageSetEntity set : pageSetEntityList) {
            if (set == pageSetEntity) {
                return position;
            }
            position += set.getPageCount();
        }
        return -1;
    }

    /** The set that holds the page at a pager position, or null. */
    public PageSetEntity getPageSetEntity(int position) {
        for (PageSetEntity set : pageSetEntityList) {
            if (position < set.getPageCount()) {
                return set;
            }
            position -= set.getPageCount();
        }
        return null;
    }

    private PageEntity getPageEntity(int position) {
        for (PageSetEntity set : pageSetEntityList) {
            if (position < set.getPageCount()) {
                return (PageEntity) set.getPageEntityList().get(position);
            }
            position -= set.getPageCount();
        }
        throw new IndexOutOfBoundsException("page " + position);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity set : pageSetEntityList) {
            count += set.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getPageEntity(position).instantiateItem(container, position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
