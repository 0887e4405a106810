/*
 * Picks the Lion's frames for each state and direction. Idle, walk, attack and part of the death
 * frames come from one pack, and the remaining death frames come from a second pack. The inherited
 * textureInfo is updated in place and returned.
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

public class Lion extends ExUnit {

    Pack pack1 = SpecificPack.LION1;
    Pack pack2 = SpecificPack.LION2;

    public Lion(GameContext game) {
        super(game, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.MONSTER2;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Idle starts at the first frame of the 9-frame attack block for the same
                // direction, using the overload that takes only a start index.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 9);
                break;
            case WALK:
                // Integer division pairs the direction ids, so ids 2 and 3 both start at 1 * 8 +
                // 72 = 80.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8+ 72, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 9, 9);
                break;
            case DEATH:
                // Ids below 4 index pack1 from 104 in 11-frame blocks. Id 4 and above restart at 0
                // in pack2, so id 5 starts at 11.
                if(getDirection().getDirectionId()<4) {
                    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 11+104, 11);
                }else{
                    textureInfo.setTexture(pack2, (getDirection().getDirectionId()-4) * 11, 11);
                }
                break;
        }
        return textureInfo;
    }

}
