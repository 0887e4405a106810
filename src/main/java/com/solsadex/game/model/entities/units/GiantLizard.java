/*
 * Maps a giant lizard enemy's state and facing to a texture in one pack, filling and returning the
 * inherited textureInfo. Stop and attack share blocks of 13 per direction id. Walking uses blocks
 * of 8 from offset 104, with two ids per block. Death uses blocks of 13 from 136.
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

public class GiantLizard extends ExUnit
{
    Pack pack1 = SpecificPack.SWAMP_MONSTER;

    public GiantLizard(final GameContext gameContext)
    {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.MONSTER1;
    }

    @Override
    public TextureInfo getTextureInfo(final UnitState state)
    {
        switch ((UnitStateDefinitions) state)
        {
        case STOP:
            // Uses the two-argument overload with the same start offset that ATTACK computes for
            // this direction.
            textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13);
            break;
        case WALK:
            // Integer division pairs up direction ids, so ids 2 and 3 both give 1 * 8 + 104 = 112.
            textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8 + 104, 8);
            break;
        case ATTACK:
            textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 13);
            break;
        case DEATH:
            textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13 + 136, 13);
            break;
        }
        return textureInfo;
    }
}
