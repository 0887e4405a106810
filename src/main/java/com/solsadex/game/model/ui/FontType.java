/*
 * Text styles pairing a font name with fill and border colors as ARGB ints; all three share the
 * font and border.
 */
package com.solsadex.game.model.ui;

public enum FontType {

    BLACK("bold", 0xff000000, 0xffffffff),
    RED("bold", 0xffff0000, 0xffffffff),
    WHITE("bold", 0xffffffff, 0xffffffff);

    public String font;
    public int color;
    public int borderColor;

    FontType(String font, int color, int borderColor) {
        this.font = font;
        this.color = color;
        this.borderColor = borderColor;
    }
}
