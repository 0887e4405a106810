/*
 * Picks enemy textures from three packs by state and direction. Walking is chosen for each named
 * direction rather than computed, with north and east in pack1 and south and west at the start of
 * pack2.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class SwordStan extends EnemyUnit {
    private SpecificPack pack1 = SpecificPack.SWORD_STAN1;
    private SpecificPack pack2 = SpecificPack.SWORD_STAN2;
    private SpecificPack pack3 = SpecificPack.SWORD_STAN3;

    public SwordStan(GameContext gameContext) {
        super(gameContext);
        // This is assigned after the superclass constructor runs, so it replaces any sound set
        // there.
        attackSound = SoundDefinitions.SWORD2;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
                break;
            case WALK:
                // Only N, E, S and W have walking textures; any other direction reaches default
                // and keeps the texture from the previous call.
                switch (getDirection()) {
                    case N:
                        textureInfo.setTexture(pack1, 112, 8);
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 120, 8);
                        break;
                    case S:
                        textureInfo.setTexture(pack2, 0, 8);
                        break;
                    case W:
                        textureInfo.setTexture(pack2, 8, 8);
                        break;
                    default:
                        break;
                }
                break;
            case ATTACK:
                // Attacking has a stride of 13 after an offset of 8, so direction id 2 starts at 2
                // * 13 + 8 = 34.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13 + 8, 13);
                break;
            case DEATH:
                // Dying reads pack3, and direction id 2 starts at 18.
                textureInfo.setTexture(pack3, getDirection().getDirectionId() * 9, 9);
                break;
            default:
                break;
        }
        return textureInfo;
    }
}
