/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.interfaces;

/** Told when a cell of the emoticon grid is clicked. */
public interface EmoticonClickListener {
    /**
     * @param o          the emoticon of the cell (null for the delete button)
     * @param actionType what the caller set for the cells of this page
     * @param isDelBtn   whether the cell is the delete button
     */
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
