/*
 * Picks the Ogre's frames from three packs. Walking comes from the first pack; idle, attack and
 * most death frames come from the second; the remaining death frames come from the third. The
 * inherited textureInfo is rewritten and returned, EnemyUnit supplies the rest of the setup, and a
 * sword sound is set for attacks.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class Ogre extends EnemyUnit {

    private SpecificPack pack1 = SpecificPack.OGRE1;
    private SpecificPack pack2 = SpecificPack.OGRE2;
    private SpecificPack pack3 = SpecificPack.OGRE3;

    public Ogre(GameContext game) {
        super(game);
        attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Idle begins at the start of the 11-frame attack block in pack2 for the same
                // direction.
                textureInfo.setTexture(pack2, getDirection().getDirectionId() * 11);
                break;
            case WALK:
                // Integer division pairs the direction ids into 8-frame walk blocks in pack1, so
                // id 6 starts at 24.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() / 2 * 8, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack2, getDirection().getDirectionId() * 11, 11);
                break;
            case DEATH:
                // Ids below 5 stay in pack2 after an offset of 88, so id 4 starts at 132. Ids 5
                // and up restart at 0 in pack3, so id 6 starts at 11.
                if(getDirection().getDirectionId()<5) {
                    textureInfo.setTexture(pack2, getDirection().getDirectionId() * 11+88, 11);
                }else{
                    textureInfo.setTexture(pack3, (getDirection().getDirectionId()-5) * 11, 11);
                }
                break;
        }
        return textureInfo;
    }
}
