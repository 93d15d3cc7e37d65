/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/** One page of the keyboard; its view comes from its instantiate listener. */
public class PageEntity<T extends PageEntity> {

    private View rootView;
    private PageViewInstantiateListener<T> pageViewInstantiateListener;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setIPageViewInstantiateItem(PageViewInstantiateListener<T> listener) {
        this.pageViewInstantiateListener = listener;
    }

    /** The page's view for the pager: the listener's, or the root view when there is none. */
    @SuppressWarnings("unchecked")
    public View instantiateItem(ViewGroup container, int position) {
        if (pageViewInstantiateListener != null) {
            return pageViewInstantiateListener.instantiateItem(container, position, (T) this);
        }
        return rootView;
    }
}
