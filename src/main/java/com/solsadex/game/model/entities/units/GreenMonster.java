/*
 * Picks a green monster enemy's texture from two packs by state and facing, and returns the
 * inherited textureInfo after updating it. Stop and attack share 12-wide blocks per direction id.
 * Walking uses 8-wide blocks shared by id pairs from 96. Death uses 8-wide pair blocks split
 * between the two packs.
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

public class GreenMonster extends ExUnit
{
    Pack pack1 = SpecificPack.GREEN_MONSTER1;
    Pack pack2 = SpecificPack.GREEN_MONSTER2;

    public GreenMonster(final GameContext gameContext)
    {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.GROAN;
    }

    @Override
    public TextureInfo getTextureInfo(final UnitState state)
    {
        switch ((UnitStateDefinitions) state)
        {
        case STOP:
            textureInfo.setTexture(pack1, getDirection().getDirectionId() * 12);
            break;
        case WALK:
            textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8 + 96, 8);
            break;
        case ATTACK:
            textureInfo.setTexture(pack1, getDirection().getDirectionId() * 12, 12);
            break;
        case DEATH:
            // Ids below 4 read death frames from pack1 starting at 128, while ids 4 and above move
            // to pack2.
            if (getDirection().getDirectionId() < 4)
            {
                // Id 3 gives 3 / 2 * 8 + 128 = 136.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8 + 128, 8);
            }
            else
            {
                // Subtracting 4 before halving restarts at 0, so ids 4 and 5 give 0 and ids 6 and
                // 7 give 8.
                textureInfo.setTexture(pack2, (getDirection().getDirectionId() - 4) / 2 * 8, 8);
            }
            break;
        }
        return textureInfo;
    }

}
