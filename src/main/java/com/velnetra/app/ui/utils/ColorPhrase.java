package com.velnetra.app.ui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text in two colours: parts between the separator pair (e.g. "{}") get the inner
 * colour, the rest the outer colour. The separators are removed.
 */
public class ColorPhrase {
    private final CharSequence pattern;
    /**
     * Colours that are never set stay 0, which is fully transparent ARGB.
     */
    private char open = '{';
    private char close = '}';
    private int innerColor;
    private int outerColor;

    private ColorPhrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * 两个字符的分隔符：开始、结束
     */
    public ColorPhrase withSeparator(String separator) {
        // Needs at least two characters and only the first two count. Open and close may be the
        // same character, e.g. "||".
        open = separator.charAt(0);
        close = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    public CharSequence format() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean inner = false;
        int start = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // Outside a run only open counts, inside only close. So "a}b" keeps its '}' and there
            // is no nesting. Example: "a{b}c" gives "abc" with b in the inner colour. An unclosed
            // '{' colours the rest of the text.
            if ((!inner && c == open) || (inner && c == close)) {
                color(sb, start, inner);
                inner = !inner;
                // Separators are never appended, so span indices are taken from the output, not
                // the pattern.
                start = sb.length();
            } else {
                sb.append(c);
            }
        }
        color(sb, start, inner);
        return sb;
    }

    private void color(SpannableStringBuilder sb, int start, boolean inner) {
        // An empty run such as "{}" gets no span.
        if (sb.length() > start) {
            sb.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
