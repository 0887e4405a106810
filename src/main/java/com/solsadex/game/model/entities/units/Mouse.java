/*
 * Chooses the Mouse's frames for standing and walking from one pack. Other states match no case
 * and return textureInfo unchanged.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.entities.WalkingUnit;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Mouse extends WalkingUnit {

    Pack pack = SpecificPack.MOUSE;

    public Mouse(GameContext game) {
        super(game);
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Standing and walking start at the same index, with integer division pairing the
                // direction ids into 9-frame blocks, so id 5 gives 5 / 2 * 9 = 18.
                textureInfo.setTexture(pack, getDirection().getDirectionId() / 2 * 9);
                break;
            case WALK:
                textureInfo.setTexture(pack, getDirection().getDirectionId() / 2 * 9, 9);
                break;
        }

        return textureInfo;
    }
}
