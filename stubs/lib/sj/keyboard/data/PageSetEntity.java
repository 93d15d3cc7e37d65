/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.data;

import java.util.List;

/** A set of pages with one tab in the tool bar, shown by its icon. */
public class PageSetEntity<T extends PageEntity> {

    private final List<T> pageEntityList;
    private final String iconUri;

    public PageSetEntity(List<T> pageEntityList, String iconUri) {
        this.pageEntityList = pageEntityList;
        this.iconUri = iconUri;
    }

    public List<T> getPageEntityList() {
        return pageEntityList;
    }

    public int getPageCount() {
        return pageEntityList.size();
    }

    public String getIconUri() {
        return iconUri;
    }
}
