/*
 * Picks textures for a unit created with the MY_UNIT entity type. Standing, attacking and dying
 * looks come from one pack indexed directly by direction id, and walking looks come from a second
 * pack; the inherited textureInfo is updated and returned.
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

public class SantaClaus extends ExUnit {
    Pack pack1 = SpecificPack.SANTA_CLAUS1;
    Pack pack2 = SpecificPack.SANTA_CLAUS2;

    public SantaClaus(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.MY_UNIT);
        // This runs after the superclass constructor, so it replaces any sound that constructor
        // set.
        attackSound= SoundDefinitions.HIT;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                textureInfo.setTexture(pack1, getDirection().getDirectionId());
                break;
            case WALK:
                // Only walking uses pack2, where direction ids pair up: id 5 gives 5 / 2 * 8 = 16.
                textureInfo.setTexture(pack2, getDirection().getDirectionId() / 2 * 8, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack1, getDirection().getDirectionId());
                break;
            case DEATH:
                textureInfo.setTexture(pack1, getDirection().getDirectionId());
                break;
            default:
                break;
        }
        return textureInfo;
    }
}
