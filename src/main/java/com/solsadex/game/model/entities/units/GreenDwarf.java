/*
 * Resolves a green dwarf enemy's texture from three packs according to state and facing, and
 * returns the inherited textureInfo filled in. Stop and attack read pack2 in blocks of 13 per
 * direction id. Walking reads pack1 in blocks of 8 shared by id pairs. Death spans the end of
 * pack2 and the start of pack3.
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

public class GreenDwarf extends ExUnit
{
    private SpecificPack pack1 = SpecificPack.GREEN_DWARF1;
    private SpecificPack pack2 = SpecificPack.GREEN_DWARF2;
    private SpecificPack pack3 = SpecificPack.GREEN_DWARF3;

    public GreenDwarf(final GameContext gameContext)
    {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(final UnitState state)
    {
        switch ((UnitStateDefinitions) state)
        {
        case STOP:
            // Takes the first entry of the current direction's attack block, with length 1.
            textureInfo.setTexture(pack2, getDirection().getDirectionId() * 13, 1);
            break;
        case WALK:
            textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8, 8);
            break;
        case ATTACK:
            textureInfo.setTexture(pack2, getDirection().getDirectionId() * 13, 13);
            break;
        case DEATH:

            // N, NE and E use pack2 after the attack blocks, and every other facing falls to
            // pack3.
            switch (getDirection())
            {
            case N:
            case NE:
            case E:
                // Offset 104 follows the attack blocks, so id 1 gives 1 * 11 + 104 = 115.
                textureInfo.setTexture(pack2, getDirection().getDirectionId() * 11 + 104, 11);
                break;
            default:

                // Subtracting 3 restarts offsets at 0 in pack3, so id 4 gives 11.
                textureInfo.setTexture(pack3, (getDirection().getDirectionId() - 3) * 11, 11);
                break;
            }
        }
        return textureInfo;
    }
}
