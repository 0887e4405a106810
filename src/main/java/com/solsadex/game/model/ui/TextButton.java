/*
 * Button with a centered TextLabel child at its relative origin; setText and setTextSize forward
 * to that label.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class TextButton extends Button {
    private TextLabel ti;

    public TextButton(GameContext ctx, TextureInfo tex, TextInfo ti) {
        super(ctx, tex, V2d.V0, false);
        // These calls change the caller's TextInfo object before it is wrapped in the label.
        ti.setVCentered(true);
        ti.setAlign(TextAlign.CENTER);
        // The field shadows the parameter named ti, hence this.ti; ctx is the one stored by the
        // superclass.
        this.ti = new TextLabel(this.ctx, ti, V2d.V0);
        this.ti.getSpriteModel().setContainsRelativePositioning(true);
        add(this.ti);
    }

    public void setTextSize(int size) {
        ti.setTextSize(size);
    }

    public void setText(String text) {
        ti.setText(text);
    }
}
