/*
 * Sets a BlueVlad as an ENEMY_UNIT with a sword attack sound and spreads its frames over three
 * packs. It chooses by unit state and direction id and writes the choice into the inherited
 * textureInfo.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class BlueVlad extends ExUnit {
    private SpecificPack pack1 = SpecificPack.BLUE_VLAD1;
    private SpecificPack pack2 = SpecificPack.BLUE_VLAD2;
    private SpecificPack pack3 = SpecificPack.BLUE_VLAD3;

    public BlueVlad(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound= SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Standing reuses the first attack index of each direction, taking 1 where ATTACK
                // takes 12.
                textureInfo.setTexture(pack2, getDirection().getDirectionId() * 12, 1);
                break;
            case WALK:
                // Integer division pairs the direction ids, so ids 6 and 7 both start at 24 in
                // pack1.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack2, getDirection().getDirectionId() * 12, 12);
                break;
            case DEATH:  // death frames for the first four directions are in pack2, the rest in pack3
                // Pack2 death indices begin at 12 * 8 = 96, so id 2 starts at 120. From id 4 on,
                // pack3 restarts at 0, so id 5 starts at 12.
                if (getDirection().getDirectionId()<4)
                textureInfo.setTexture(pack2, 12 * 8 + 12*getDirection().getDirectionId(), 12);
                else
                textureInfo.setTexture(pack3, 12*(getDirection().getDirectionId()-4), 12);
                break;
        }
        return textureInfo;
    }
}
