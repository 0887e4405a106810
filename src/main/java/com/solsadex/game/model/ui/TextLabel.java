/*
 * Sprite showing a TextInfo that is never edited in place. Each setter builds a new TextInfo,
 * copying every field of the current one except the changed one, and gives it to the sprite model.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextInfo;

public class TextLabel extends Playable {

    public TextLabel(GameContext ctx, TextInfo textInfo, V2d place) {
        super(ctx);
        spriteModel = new SpriteModel(textInfo, place);
        // Not shiftable, so the label is positioned without the world shift.
        spriteModel.setShiftable(false);
    }

    public void setText(String text) {
        TextInfo ti = spriteModel.getTextInfo();
        // Arguments follow the TextInfo constructor order. A field added to TextInfo must be
        // copied in every setter here, or it reverts when text, color or size changes.
        spriteModel.setTextInfo(new TextInfo(text, ti.getFontSize(), ti.getColor(), ti.getFont(), ti.getAlign(), ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor()));
    }

    /**
     * Changes text and color in a single rebuild instead of two.
     */
    public void setText(String text, int color) {
        TextInfo ti = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(text, ti.getFontSize(), color, ti.getFont(), ti.getAlign(), ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor()));
    }


    public void setColor(int color) {
        TextInfo ti = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(ti.getText(), ti.getFontSize(), color , ti.getFont(), ti.getAlign(), ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor()));
    }

    public String getText() {
        return spriteModel.getTextInfo().getText();
    }

    public int getColor() {
        return spriteModel.getTextInfo().getColor();
    }

    public void setTextSize(int textSize) {
        TextInfo ti = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(ti.getText(), textSize , ti.getColor() , ti.getFont(), ti.getAlign(), ti.getBackgroundColor(), ti.isVCentered(), ti.getBorderColor()));
    }


}
