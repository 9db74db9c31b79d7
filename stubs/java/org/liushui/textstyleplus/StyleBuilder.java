// Stand-in for TextStylePlus's StyleBuilder: joins TextStyleItems into one spanned text and shows it in a TextView.
package org.liushui.textstyleplus;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class StyleBuilder {
    private final SpannableStringBuilder mText = new SpannableStringBuilder();

    public StyleBuilder addStyleItem(TextStyleItem item) {
        int start = mText.length();
        mText.append(item.text == null ? "" : item.text);
        int end = mText.length();
        if (item.color != null) mText.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.size > 0) mText.setSpan(new AbsoluteSizeSpan(item.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StyleBuilder newLine() {
        mText.append('\n');
        return this;
    }

    public void show(TextView textView) {
        textView.setText(mText);
    }
}
