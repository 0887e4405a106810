/*
 * Selects a glowing sword skeleton's texture across two packs from its state and facing. Unlike
 * the other units here, it extends EnemyUnit and passes only the context to its parent. Death
 * frames come entirely from pack2 and everything else from pack1.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class GlowingSwordSkeleton extends EnemyUnit
{

    private SpecificPack pack1 = SpecificPack.GLOWING_SWORD_SKEL1;
    private SpecificPack pack2 = SpecificPack.GLOWING_SWORD_SKEL2;

    public GlowingSwordSkeleton(final GameContext gameContext)
    {
        super(gameContext);
        attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(final UnitState state)
    {
        switch ((UnitStateDefinitions) state)
        {
        case STOP:
            // Takes one entry per direction id, indexed directly without a block multiplier.
            textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
            break;
        case WALK:
            // Id 7 gives 7 / 2 * 9 + 88 = 115.
            textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 9 + 88, 9);
            break;
        case ATTACK:
            // Attack blocks of 10 start after an offset of 8, so id 0 begins at 8 and id 1 at 18.
            textureInfo.setTexture(pack1, getDirection().getDirectionId() * 10 + 8, 10);
            break;
        case DEATH:
            textureInfo.setTexture(pack2, getDirection().getDirectionId() * 8, 8);
            break;
        }
        return textureInfo;
    }
}
