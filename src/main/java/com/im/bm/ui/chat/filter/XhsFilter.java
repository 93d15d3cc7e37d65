package com.im.bm.ui.chat.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.im.bm.utils.ChatUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * 表情过滤: shows each emoticon key of the text (a name in square brackets, such as "[doge]", that
 * {@link ChatUtils#sXhsEmoticonHashMap} knows) as its picture from the assets, one line of the
 * font high. The key stays in the text, so the text sent and stored is unchanged. Keys that are
 * not known, or whose picture cannot be read, stay plain text.
 */
public class XhsFilter extends EmoticonFilter {

    private static final Pattern XHS_RANGE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Draws an emoticon in place of the default picture span; given to
     * {@link #spannableFilter} by callers that show emoticons their own way.
     */
    public interface EmojiDisplayListener {
        void onEmojiDisplay(Context context, Spannable spannable, String emojiPath, int fontSize, int start, int end);
    }

    /** The picture of one emoticon key; its own class so that the filter finds and renews its spans. */
    private static class EmoticonSpan extends ImageSpan {
        EmoticonSpan(Drawable drawable) {
            super(drawable);
        }
    }

    /**
     * Runs on each change of the input's text: the spans of the whole text are made again, since
     * a change can break a key (a deleted bracket) or complete one.
     */
    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        for (EmoticonSpan span : editable.getSpans(0, editable.length(), EmoticonSpan.class)) {
            editable.removeSpan(span);
        }
        spannableFilter(editText.getContext(), editable, editable.toString(),
                EmoticonsKeyboardUtils.getFontHeight(editText), null);
    }

    /**
     * Puts a picture span over each known emoticon key found in text, at the same positions of
     * spannable (text is spannable's content). With a listener, the listener shows each one
     * instead. Returns spannable.
     */
    public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence text, int fontSize, EmojiDisplayListener emojiDisplayListener) {
        Matcher matcher = XHS_RANGE.matcher(text);
        while (matcher.find()) {
            String path = ChatUtils.sXhsEmoticonHashMap.get(matcher.group());
            if (path == null) {
                continue;
            }
            if (emojiDisplayListener != null) {
                emojiDisplayListener.onEmojiDisplay(context, spannable, path, fontSize, matcher.start(), matcher.end());
                continue;
            }
            Drawable drawable = getAssetsDrawable(context, path);
            if (drawable != null) {
                // Square, one line of the font high, e.g. 57 x 57 px for a 57 px line.
                drawable.setBounds(0, 0, fontSize, fontSize);
                spannable.setSpan(new EmoticonSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The picture at path in the assets, or null if it is missing or no picture. */
    private static Drawable getAssetsDrawable(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }
}
