/*
 * Health bar that picks one of textures 0 to MAX_LEVEL from GamePack.LIFE in proportion to life
 * over maxLife.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

public class LifeBar extends Playable {
    public static final int MAX_LEVEL = 7;
    private int maxLife;
    private int life;

    public LifeBar(GameContext ctx, int mLife) {
        super(ctx);
        maxLife = mLife;
        life = mLife;
        spriteModel = new SpriteModel(new TextureInfo(GamePack.LIFE, 0), V2d.V0, true);
        setLife(life);
    }

    public void setLife(int life) {
        // Negative life, or a maxLife of zero or less, is ignored and leaves both life and texture
        // unchanged.
        if (life < 0) return;
        if (maxLife <= 0) {
            return;
        }
        this.life = life;
        // life 3 of 10 gives 2.1, which rounds to 2; life 15 of 10 gives 10.5, which rounds to 11
        // and is clamped to 7.
        int lifeState = Math.round((float) life * MAX_LEVEL / (float) maxLife);
        lifeState = lifeState > MAX_LEVEL ? MAX_LEVEL : lifeState;
        spriteModel.setTextureNumber(lifeState);
    }

    /**
     * Does not refresh the texture; call setLife afterwards to redraw with the new ratio.
     */
    public void setMaxLife(int maxLife) {
        this.maxLife = maxLife;
    }

    public void setPosition(V2d p) {
        spriteModel.setPosition(p);
    }

    public int getLife() {
        return life;
    }

}
