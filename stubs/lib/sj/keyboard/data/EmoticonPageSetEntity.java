/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

/** A page set cut from one list of emoticons into grid pages of line x row cells. */
public class EmoticonPageSetEntity<T> extends PageSetEntity<EmoticonPageEntity> {

    private EmoticonPageSetEntity(List<EmoticonPageEntity> pages, String iconUri) {
        super(pages, iconUri);
    }

    public static class Builder<T> {
        private int line;
        private int row;
        private List<? extends T> emoticonList = new ArrayList<>();
        private PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus;
        private String iconUri;

        /** Rows of each page. */
        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        /** Cells of each row, the grid's column count. */
        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(List<? extends T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        /** Makes the view of each page. */
        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener<EmoticonPageEntity> listener) {
            this.pageViewInstantiateListener = listener;
            return this;
        }

        /** Where the delete button goes; without it there is none. */
        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        /** The image of the set's tab. */
        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        /**
         * Cuts the list into pages of line x row emoticons. With the delete button on the last
         * page the button takes one cell there, so a full last page is followed by one more page.
         */
        public EmoticonPageSetEntity<T> build() {
            int cells = line * row;
            if (cells <= 0) {
                throw new IllegalStateException("line and row must be set");
            }
            int count = emoticonList == null ? 0 : emoticonList.size();
            boolean delOnLast = delBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST;
            int needed = delOnLast ? count + 1 : count;
            int pageCount = Math.max(1, (needed + cells - 1) / cells);
            List<EmoticonPageEntity> pages = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                int from = Math.min(count, i * cells);
                int to = Math.min(count, (i + 1) * cells);
                List<T> pageList = new ArrayList<>(emoticonList == null ? new ArrayList<T>() : emoticonList.subList(from, to));
                EmoticonPageEntity<T> page = new EmoticonPageEntity<>(pageList, line, row, delOnLast && i == pageCount - 1);
                page.setIPageViewInstantiateItem(pageViewInstantiateListener);
                pages.add(page);
            }
            return new EmoticonPageSetEntity<>(pages, iconUri);
        }
    }
}
