/*
 * Maps an enemy red pirate's state and direction to start positions in one pack, with offsets like
 * the pirate's except an 11 stride for death. getTextureInfo updates the inherited textureInfo and
 * returns it.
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

public class RedPirate extends ExUnit {

    Pack pack = SpecificPack.RED_PIRATE;

    public RedPirate(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        this.attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // STOP and ATTACK start at id * 13, so id 2 starts at 26.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 13);
                break;
            case WALK:
                // Walking starts after 104 entries with paired directions, so id 1 gives 0 * 9 +
                // 104 = 104.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 9+104, 9);
                break;
            case ATTACK:
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 13, 13);
                break;
            case DEATH:
                // Death starts at 140 with an 11 stride over paired directions, so id 6 starts at
                // 3 * 11 + 140 = 173.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 11+140, 11);
                break;
        }
        return textureInfo;
    }
}
