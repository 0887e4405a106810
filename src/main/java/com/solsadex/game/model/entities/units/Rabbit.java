/*
 * Draws a rabbit that extends WalkingUnit rather than ExUnit, sets no attack sound, and chooses
 * textures only for standing and walking. Any other state returns textureInfo as it was last set.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.entities.WalkingUnit;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Rabbit extends WalkingUnit {

    Pack pack = SpecificPack.RABBIT;

    public Rabbit(GameContext gameContext) {
        super(gameContext);
    }


    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Both cases start at id / 2 * 8, so ids 4 and 5 both start at 16. Standing omits
                // the third argument.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 8);
                break;
            case WALK:
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 8, 8);
                break;
        }
        return textureInfo;
    }
}
