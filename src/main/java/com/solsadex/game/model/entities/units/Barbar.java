/*
 * Picks the barbarian enemy's sprite frames from one pack by unit state and facing direction,
 * updates the inherited textureInfo and returns it. A state with no case leaves the texture
 * unchanged.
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

public class Barbar extends ExUnit {

    Pack pack = SpecificPack.BARBAR;

    public Barbar(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Stop shows the first frame of that direction's 11-frame attack strip, since both
                // start at id*11.
                textureInfo.setTexture(pack, getDirection().getDirectionId() * 11);
                break;
            case WALK:
                // Walk and death pair up direction ids by integer division: for id 3, walk starts
                // at 1*8+88 = 96 and death at 1*11+120 = 131.
                textureInfo.setTexture(pack, (getDirection().getDirectionId() / 2) * 8 + 88, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack, getDirection().getDirectionId() * 11, 11);
                break;
            case DEATH:
                textureInfo.setTexture(pack, (getDirection().getDirectionId() / 2) * 11 + 120, 11);
                break;
        }
        return textureInfo;
    }
}
