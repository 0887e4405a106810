/*
 * Horizontal alignment choices; TextInfo uses LEFT unless told otherwise.
 */
package com.solsadex.game.view.texture;

public enum TextAlign {
    LEFT, CENTER, RIGHT
}
