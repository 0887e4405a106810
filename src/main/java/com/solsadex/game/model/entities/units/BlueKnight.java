/*
 * Sets up an NPC-type BlueKnight with a sword attack sound. For each unit state and direction it
 * picks a pack and frame numbers, stores them in the inherited textureInfo, and returns it.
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

public class BlueKnight extends ExUnit {
    private SpecificPack pack1 = SpecificPack.BLUE_KNIGHT1;
    private SpecificPack pack2 = SpecificPack.BLUE_KNIGHT2;
    private SpecificPack pack3 = SpecificPack.BLUE_KNIGHT3;

    public BlueKnight(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.NPC_UNIT);
        attackSound= SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Standing uses one frame at the direction id itself, so id 5 is index 5 of pack1.
                textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
                break;
            case WALK:
                // Only the four compass cases are handled, so other directions leave textureInfo
                // unchanged from its last call.
                switch (getDirection()) {

                    case N:
                        textureInfo.setTexture(pack1, 7 * 16, 8);
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 7 * 16 + 8, 8);
                        break;
                    case S:
                        textureInfo.setTexture(pack2, 0, 8);
                        break;
                    case W:
                        textureInfo.setTexture(pack2, 8, 8);
                        break;
                }
                break;
            case ATTACK:
                // The first 8 indices of pack1 are skipped and each direction adds 13, so id 3
                // starts at 47.
                textureInfo.setTexture(pack1, 8 + 13 * this.getDirection().getDirectionId(), 13);
                break;
            case DEATH:
                // Each direction id advances 9 in pack3, the same as the count passed.
                textureInfo.setTexture(pack3, 3 * 3 * this.getDirection().getDirectionId(), 9);
                break;
        }
        return textureInfo;
    }
}
