/*
 * Defines an enemy archer that plays the bow sound when attacking and picks texture frames from
 * three packs by unit state and facing direction; getTextureInfo overwrites the inherited
 * textureInfo and returns that same object on every call.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

public class YellowArcher extends ExUnit {
    private SpecificPack pack1 = SpecificPack.YELLOW_ARCHER1;
    private SpecificPack pack2 = SpecificPack.YELLOW_ARCHER2;
    private SpecificPack pack3 = SpecificPack.YELLOW_ARCHER3;

    public YellowArcher(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.BOW;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState unitState) {
        // The cast throws ClassCastException if a UnitState that is not a UnitStateDefinitions is
        // passed in.
        UnitStateDefinitions currentState = (UnitStateDefinitions) unitState;
        switch (currentState) {
            case STOP:
                // The offset is the direction id times 13, so a direction id of 2 gives 26.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 1);
                break;
            case WALK:
                // WALK uses a fixed offset for each direction instead of scaling the id, and S and
                // W read from pack2; any other direction leaves textureInfo unchanged.
                switch (getDirection()) {
                    case N:
                        textureInfo.setTexture(pack1, 8 * 13, 8);
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 8* 14, 8);
                        break;
                    case S:
                        textureInfo.setTexture(pack2, 0 * 17, 8);
                        break;
                    case W:
                        textureInfo.setTexture(pack2, 8, 8);
                        break;
                }
                break;
            case ATTACK:
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13, 13);
                break;
            case DEATH:
                textureInfo.setTexture(pack3, getDirection().getDirectionId() * 9, 9);
                break;
        }
        // A state with no case here returns textureInfo exactly as the previous call left it.
        return textureInfo;
    }
}
