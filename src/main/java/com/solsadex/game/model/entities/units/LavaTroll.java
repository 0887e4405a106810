/*
 * Selects the Lava Troll's sprite frames for each animation state and direction across three
 * packs, then reuses and returns the inherited textureInfo object. EnemyUnit supplies the unit
 * setup, and the constructor adds only a monster attack sound.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class LavaTroll extends EnemyUnit {

    private SpecificPack pack1 = SpecificPack.LAVA_TROLL1;
    private SpecificPack pack2 = SpecificPack.LAVA_TROLL2;
    private SpecificPack pack3 = SpecificPack.LAVA_TROLL3;

    public LavaTroll(GameContext game) {
        super(game);
        attackSound = SoundDefinitions.MONSTER1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Idle uses one frame at the index equal to the direction id in pack1.
                textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
                break;
            case WALK:
                // Walk frames are split across packs. South and west come from pack2 at 0 and 8,
                // east and north from pack1 at 120 and 112, and each run is 8 frames long.
                switch (getDirection()) {
                    case S:
                        textureInfo.setTexture(pack2, 0, 8);
                        break;
                    case SE:
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 120, 8);
                        break;
                    case NE:
                        break;
                    case N:
                        textureInfo.setTexture(pack1, 112, 8);
                        break;
                    case NW:
                        break;
                    case W:
                        textureInfo.setTexture(pack2, 8, 8);
                        break;
                    case SW:
                        break;
                }
                break;
            case ATTACK:
                // Attack blocks are 13 frames wide after an offset of 8, so direction id 3 starts
                // at 3 * 13 + 8 = 47.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 13 + 8, 13);
                break;
            case DEATH:
                // Death uses 8-frame blocks in pack3 with no offset, so direction id 5 starts at
                // 40. As the last case it needs no break.
                textureInfo.setTexture(pack3, getDirection().getDirectionId() * 8, 8);
        }
        return textureInfo;
    }

}
