/*
 * Holds one text block: a title string and two display flags, narrow font and highlight color. The
 * no-arg constructor leaves the title null and both flags false until the setters run.
 */
package com.meltalio.todonote.model.hyperland;

public class TextInfo {

    //文字
    private String title;
    //比较窄的字体吗
    private boolean narrowFont;
    private boolean showHighlightColor;
    public TextInfo(){}

    public String getTitle() {
        return title;
    }

    public boolean isNarrowFont() {
        return narrowFont;
    }

    public boolean isShowHighlightColor() {
        return showHighlightColor;
    }

    public void setNarrowFont(boolean narrowFont) {
        this.narrowFont = narrowFont;
    }

    public void setShowHighlightColor(boolean showHighlightColor) {
        this.showHighlightColor = showHighlightColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
