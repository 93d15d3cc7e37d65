/*
 * Stand-in for the emoticon keyboard library (a private fork of XhsEmoticonsKeyboard, package
 * sj.keyboard), which was never published. Written from the app's callers (ChatUtils, InputPanel).
 */
package sj.keyboard.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.interfaces.EmoticonFilter;

/**
 * An EditText that runs its emoticon filters on each change of the text, colours the mentions
 * ("@name" closed by a U+2005 space), tells when "@" is typed, and tells when input would pass the
 * length limit (android:maxLength).
 */
public class EmoticonsEditText extends EditText {

    // A name may hold any character but "@" and the closing space: Latin names have spaces.
    private static final Pattern MENTION = Pattern.compile("@[^@\u2005]+\u2005");

    /** Told when the text is changed to "@", e.g. to pick whom to mention. */
    public interface OnMentionInputListener {
        void onMentionCharacterInput(String tag);
    }

    /** Told when input is cut because the text would pass the length limit. */
    public interface OnTextLengthListener {
        void onOverMax();
    }

    /** The colour of a mention; a class of its own so that old ones can be found and removed. */
    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }

    private final List<EmoticonFilter> emoticonFilters = new ArrayList<>();
    private final InputFilter lengthWatcher = this::watchLength;
    private boolean mentionColored;
    private int mentionTextColor;
    private OnMentionInputListener onMentionInputListener;
    private OnTextLengthListener onTextLengthListener;

    public EmoticonsEditText(Context context) {
        this(context, null);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(getFilters());
    }

    public void addEmoticonFilter(EmoticonFilter emoticonFilter) {
        emoticonFilters.add(emoticonFilter);
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        mentionColored = true;
        colorMentions();
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        onMentionInputListener = listener;
    }

    public void setOnTextLengthListener(OnTextLengthListener listener) {
        onTextLengthListener = listener;
    }

    /**
     * The mentions in the text, in order, without their closing space; without the "@" when
     * excludeMentionCharacter is true. The list is the caller's to change.
     */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> mentions = new ArrayList<>();
        Matcher matcher = MENTION.matcher(getText());
        while (matcher.find()) {
            String mention = matcher.group();
            mention = mention.substring(excludeMentionCharacter ? 1 : 0, mention.length() - 1);
            mentions.add(mention);
        }
        return mentions;
    }

    /** Keeps the length watcher first among the input filters. */
    @Override
    public void setFilters(InputFilter[] filters) {
        if (lengthWatcher == null) {
            // Called by the super constructor, before this class is set up.
            super.setFilters(filters);
            return;
        }
        List<InputFilter> list = new ArrayList<>();
        list.add(lengthWatcher);
        for (InputFilter filter : filters) {
            if (filter != lengthWatcher) {
                list.add(filter);
            }
        }
        super.setFilters(list.toArray(new InputFilter[0]));
    }

    private CharSequence watchLength(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (onTextLengthListener != null) {
            for (InputFilter filter : getFilters()) {
                if (filter instanceof InputFilter.LengthFilter
                        && dest.length() - (dend - dstart) + (end - start) > ((InputFilter.LengthFilter) filter).getMax()) {
                    onTextLengthListener.onOverMax();
                    break;
                }
            }
        }
        // The LengthFilter after this one does the cutting.
        return null;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (emoticonFilters == null) {
            // Called by the super constructor, before this class is set up.
            return;
        }
        for (EmoticonFilter filter : emoticonFilters) {
            filter.filter(this, text, start, lengthBefore, lengthAfter);
        }
        if (onMentionInputListener != null && lengthAfter == 1 && start < text.length() && text.charAt(start) == '@') {
            onMentionInputListener.onMentionCharacterInput("@");
        }
        colorMentions();
    }

    private void colorMentions() {
        Editable editable = getText();
        if (!mentionColored || editable == null) {
            return;
        }
        for (MentionSpan span : editable.getSpans(0, editable.length(), MentionSpan.class)) {
            editable.removeSpan(span);
        }
        Matcher matcher = MENTION.matcher(editable);
        while (matcher.find()) {
            editable.setSpan(new MentionSpan(mentionTextColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
