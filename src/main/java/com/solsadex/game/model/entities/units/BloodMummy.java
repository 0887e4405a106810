/*
 * Sets the BloodMummy's groan attack sound, passes ENEMY_UNIT to ExUnit, and picks frames from its
 * single pack by unit state and direction id.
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

public class BloodMummy extends ExUnit {
    Pack pack1 = SpecificPack.BLOOD_MUMMY;

    public BloodMummy(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound= SoundDefinitions.GROAN;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // In this file only STOP uses the two-argument form, and id 3 gives index 30.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 10);
                break;
            case WALK:
                // Integer division pairs the direction ids, so ids 2 and 3 both start at 1 * 9 +
                // 80 = 89.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 9 + 80, 9);
                break;
            case ATTACK:
                textureInfo.setTexture(pack1, 10 * getDirection().getDirectionId(), 10);
                break;
            case DEATH:
                // 16*7+4 adds 116, so id 2 starts at 22 + 116 = 138.
                textureInfo.setTexture(pack1, 11 * getDirection().getDirectionId()+16*7+4, 11);
                break;
        }
        return textureInfo;
    }

}
