/*
 * Chooses textures for an enemy red spider from one pack, with standing and attacking, walking,
 * and death at separate offsets. It sets GROAN as the attack sound. getTextureInfo writes into the
 * inherited textureInfo and returns it.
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

public class RedSpider extends ExUnit {

    Pack pack = SpecificPack.RED_SPIDER;

    public RedSpider(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        this.attackSound = SoundDefinitions.GROAN;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // STOP and ATTACK share a start of id * 9, and only ATTACK passes 9 as the third
                // argument.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 9);
                break;
            case WALK:
                // Walking starts at 72 with paired directions, so id 3 gives 1 * 8 + 72 = 80.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 8+72, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 9, 9);
                break;
            case DEATH:
                // Death does not pair directions, so id 3 starts at 3 * 11 + 104 = 137.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 11+104, 11);
                break;
        }
        return textureInfo;
    }
}
