/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.data;

import java.util.List;

/**
 * One grid page of emoticons: line rows of row cells each (row is the column count). A page with a
 * delete button fills its grid and puts the button in the last cell.
 */
public class EmoticonPageEntity<T> extends PageEntity<EmoticonPageEntity> {

    /** Where the delete button goes. */
    public enum DelBtnStatus {
        /** In the last cell of the last page only. */
        LAST
    }

    private final List<T> emoticonList;
    private final int line;
    private final int row;
    private final boolean showDelBtn;

    public EmoticonPageEntity(List<T> emoticonList, int line, int row, boolean showDelBtn) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.row = row;
        this.showDelBtn = showDelBtn;
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getLine() {
        return line;
    }

    public int getRow() {
        return row;
    }

    public boolean isShowDelBtn() {
        return showDelBtn;
    }
}
