/*
 * Maps an enemy pirate's state and direction to start positions inside a single texture pack.
 * Standing and attacking, walking, and dying frames sit at different offsets. getTextureInfo fills
 * the inherited textureInfo and returns it.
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

public class Pirate extends ExUnit {

    Pack pack = SpecificPack.PIRATE;

    public Pirate(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        this.attackSound = SoundDefinitions.SWORD2;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // STOP and ATTACK share a start of id * 13. STOP omits the third argument that
                // ATTACK passes.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 13);
                break;
            case WALK:
                // Walking frames begin at 104, and integer division pairs directions, so id 5
                // gives 2 * 9 + 104 = 122.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 9+104, 9);
                break;
            case ATTACK:
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() * 13, 13);
                break;
            case DEATH:
                // Death frames begin at 140 with paired directions, so id 4 starts at 2 * 13 + 140
                // = 166.
                textureInfo.setTexture(pack, this.getDirection().getDirectionId() / 2 * 13+140, 13);
                break;
        }
        return textureInfo;
    }
}
