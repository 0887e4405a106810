/*
 * Picks textures for an enemy red monster from four packs. Directions below 5 read pack1 and the
 * rest read pack2, both with a 12 stride, for standing and attacking. Walking and death each have
 * their own pack. getSize overrides the size with V2d.V2.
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
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class RedMonster extends ExUnit {

    /*front stop*/
    Pack pack1 = SpecificPack.RED_MONSTER1;
    /*side stop*/
    Pack pack2 = SpecificPack.RED_MONSTER2;
    /*move*/
    Pack pack3 = SpecificPack.RED_MONSTER3;
    /*death*/
    Pack pack4 = SpecificPack.RED_MONSTER4;

    public RedMonster(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        this.attackSound = SoundDefinitions.GHOST;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Side directions subtract 5 so they index pack2 from 0: id 7 gives (7 - 5) * 12 =
                // 24, while id 4 gives 48 in pack1.
                if (this.getDirection().getDirectionId() < 5) {
                    textureInfo.setTexture(pack1, this.getDirection().getDirectionId() * 12);
                }else{
                    textureInfo.setTexture(pack2, (this.getDirection().getDirectionId()-5) * 12);
                }
                break;
            case WALK:
                // Integer division pairs directions, so id 3 starts at 1 * 8 = 8.
                textureInfo.setTexture(pack3, this.getDirection().getDirectionId() / 2 * 8, 8);
                break;
            case ATTACK:
                // Uses the same front and side split as STOP, with 12 added as the third argument.
                if (this.getDirection().getDirectionId() < 5) {
                    textureInfo.setTexture(pack1, this.getDirection().getDirectionId() * 12, 12);
                }else{
                    textureInfo.setTexture(pack2, (this.getDirection().getDirectionId()-5) * 12, 12);
                }
                break;
            case DEATH:
                // Death treats every direction on its own, so id 5 starts at 40.
                textureInfo.setTexture(pack4, this.getDirection().getDirectionId() * 8, 8);
                break;
        }
        return textureInfo;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }
}
