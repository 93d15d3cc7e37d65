/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.interfaces;

import android.widget.EditText;

/**
 * A rule that EmoticonsEditText runs on each change of its text, e.g. to turn emoticon text into
 * images. The arguments are those of TextView.onTextChanged.
 */
public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
