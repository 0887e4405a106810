/*
 * Picks textures for a unit built with the ENEMY_UNIT type from a single pack, where each state
 * has its own offset. Standing and attacking sit at id * 9, walking comes after 72, and dying is
 * at a fixed 104.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Spider extends ExUnit {
    Pack pack = SpecificPack.SPIDER;

    public Spider(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound= SoundDefinitions.GROAN;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                textureInfo.setTexture(pack, getDirection().getDirectionId() * 9);
                break;
            case WALK:
                // Pairs of direction ids share a walking block offset by 72; id 5 gives 5 / 2 * 8
                // + 72 = 88.
                textureInfo.setTexture(pack, getDirection().getDirectionId() / 2 * 8 + 72, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack, getDirection().getDirectionId() * 9, 9);
                break;
            case DEATH:
                // The direction is not used here, so every facing shows the same dying look.
                textureInfo.setTexture(pack, 104, 9);
                break;
            default:
                break;
        }
        return textureInfo;
    }
}
