/*
 * Maps each King animation state and facing direction to a frame range in one of three sprite
 * packs, and reports that the King needs to survive. The constructor tags it as an enemy unit with
 * a sword attack sound. getTextureInfo rewrites the inherited textureInfo object in place and
 * returns it, so every call hands back the same instance holding only the latest selection.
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

public class King extends ExUnit {

    private SpecificPack pack1 = SpecificPack.KING1;
    private SpecificPack pack2 = SpecificPack.KING2;
    private SpecificPack pack3 = SpecificPack.KING3;

    public King(GameContext game) {
        super(game, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        // The cast throws ClassCastException for any UnitState that is not a UnitStateDefinitions,
        // and a null state throws NullPointerException at the switch.
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // Standing uses a single frame whose index is the direction id itself, so the idle
                // frames take the first indices of pack1, one per direction id.
                textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
                break;
            case WALK:
                switch (getDirection()) {
                    case S:
                        textureInfo.setTexture(pack1, 112, 8);
                        break;
                    case SE:
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 104, 8);
                        break;
                    case NE:
                        break;
                    case N:
                        textureInfo.setTexture(pack1, 96, 8);
                        break;
                    case NW:
                        break;
                    case W:
                        textureInfo.setTexture(pack1, 120, 8);
                        break;
                    case SW:
                        break;
                }
                break;
            case ATTACK:
                // Attack frames sit in 11-frame blocks after an offset of 8, so direction id 2
                // starts at 2 * 11 + 8 = 30.
                textureInfo.setTexture(pack1, getDirection().getDirectionId() * 11 + 8, 11);
                break;
            case DEATH:
                // South-east death frames come from pack3 starting at 0. Every other direction
                // takes a 9-frame block in pack2, so direction id 4 starts at 36.
                switch (getDirection()) {
                    case SE:
                        textureInfo.setTexture(pack3, 0, 9);
                        break;
                    default:
                        textureInfo.setTexture(pack2, getDirection().getDirectionId() * 9, 9);
                        break;
                }
        }
        return textureInfo;
    }

    @Override
    public boolean needToSurvive() {
        return true;
    }


}
