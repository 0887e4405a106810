/*
 * Chooses textures for an NPC queen from two packs: one shared by standing and walking, and one
 * for death. There is no ATTACK case, so for that state getTextureInfo returns textureInfo
 * unchanged from its previous call.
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

public class Queen extends ExUnit {

    /*move*/
    private SpecificPack pack1 = SpecificPack.QUEEN1;
    /*death*/
    private SpecificPack pack2 = SpecificPack.QUEEN2;

    public Queen(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.NPC_UNIT);
        this.attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Standing reuses the walking start of id / 2 * 12, but with 1 as the third
                // argument instead of 12, so id 7 gives 3 * 12 = 36.
                textureInfo.setTexture(pack1, this.getDirection().getDirectionId() / 2 * 12, 1);
                break;
            case WALK:
                textureInfo.setTexture(pack1, this.getDirection().getDirectionId() / 2 * 12, 12);
                break;
            case DEATH:
                // Death uses each direction separately rather than in pairs, so id 3 starts at 27.
                textureInfo.setTexture(pack2, this.getDirection().getDirectionId() * 9, 9);
                break;
        }
        return textureInfo;
    }
}
