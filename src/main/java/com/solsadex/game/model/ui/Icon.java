/*
 * Non-interactive sprite that can carry child playables. Its constructors chain, each adding one
 * setting: position, then shiftability, then requested size.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Icon extends Playable {

    private boolean drawOnTop = false;

    public Icon(GameContext ctx, TextureInfo ti) {
        super(ctx);
        // Only this constructor passes false as the third SpriteModel argument; the positioned
        // ones pass true.
        spriteModel = new SpriteModel(ti, V2d.V0, false);
    }

    public Icon(GameContext ctx, TextureInfo ti, V2d place) {
        super(ctx);
        spriteModel = new SpriteModel(ti, place, true);
    }

    public Icon(GameContext ctx, TextureInfo ti, V2d place, boolean worldZero) {
        this(ctx, ti, place);
        spriteModel.setShiftable(worldZero);
    }

    public Icon(GameContext ctx, TextureInfo ti, V2d place, V2d size, boolean worldZero) {
        this(ctx, ti, place, worldZero);
        spriteModel.setRequestedSize(size);
    }

    /**
     * No duplicate check here, so adding the same playable twice stores it twice.
     */
    public void add(Playable p) {
        playables.add(p);
    }

    public void remove(Playable p) {
        playables.remove(p);
    }

    public void setPosition(V2d pos) {
        spriteModel.setPosition(pos);
    }

    public void setTexture(TextureInfo ti) {
        spriteModel.setTextureInfo(ti);
    }

    public void setDrawOnTop(boolean on) {
        this.drawOnTop = on;
    }

    /**
     * setDrawOnTop(true) makes this return false, reversing the parent-and-children draw order.
     */
    @Override
    public boolean drawParentFirst() {
        return !drawOnTop;
    }
}
