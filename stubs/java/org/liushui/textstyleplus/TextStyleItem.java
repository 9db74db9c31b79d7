// Stand-in for TextStylePlus's TextStyleItem: a piece of text with its own colour and absolute size (px).
package org.liushui.textstyleplus;

public class TextStyleItem {
    final String text;
    Integer color;
    int size;

    public TextStyleItem(String text) {
        this.text = text;
    }

    public TextStyleItem setTextColor(int color) {
        this.color = color;
        return this;
    }

    public TextStyleItem setTextSize(int px) {
        this.size = px;
        return this;
    }
}
