/*
 * Picks, for an allied NPC ogre, a texture pack and start index from its current state and facing
 * direction, using three packs. The constructor fixes the unit type and attack sound.
 * getTextureInfo updates the inherited textureInfo in place and returns that same object rather
 * than a new one.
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

public class OgreAlly extends ExUnit {

    /*move*/
    private SpecificPack pack1 = SpecificPack.OGRE1;
    /*stop,attack,death*/
    private SpecificPack pack2 = SpecificPack.OGRE2;
    /*death*/
    private SpecificPack pack3 = SpecificPack.OGRE3;

    public OgreAlly(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.NPC_UNIT);
        this.attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        // The cast throws ClassCastException for a state outside UnitStateDefinitions. A state
        // with no case leaves textureInfo as it was last set.
        switch ((UnitStateDefinitions) state) {
            case STOP:
                textureInfo.setTexture(pack2, this.getDirection().getDirectionId() * 11);
                break;
            case WALK:
                // Integer division pairs directions, so ids 2 and 3 both start at 1 * 8 = 8.
                textureInfo.setTexture(pack1, this.getDirection().getDirectionId() / 2 * 8, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack2, this.getDirection().getDirectionId() * 11, 11);
                break;
            case DEATH:
                // Ids below 5 take death frames from pack2 after its first 88 entries, so id 2
                // starts at 2 * 11 + 88 = 110. Ids 5 and up restart at 0 in pack3, so id 6 starts
                // at 11.
                if (this.getDirection().getDirectionId() < 5) {
                    textureInfo.setTexture(pack2, this.getDirection().getDirectionId() * 11+88, 11);
                }else{
                    textureInfo.setTexture(pack3, (this.getDirection().getDirectionId()-5) * 11, 11);
                }
                break;
        }
        return textureInfo;
    }
}
