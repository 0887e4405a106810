/*
 * Chooses this axe enemy's sprite frames from four packs by unit state and facing direction,
 * writes them into the inherited textureInfo and returns it. It is an ExUnit typed as an enemy
 * unit, with a sword attack sound.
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

public class AxeVlad extends ExUnit {

    private SpecificPack pack1 = SpecificPack.AXE_VLAD1;
    private SpecificPack pack2 = SpecificPack.AXE_VLAD2;
    private SpecificPack pack3 = SpecificPack.AXE_VLAD3;
    private SpecificPack pack4 = SpecificPack.AXE_VLAD4;

    public AxeVlad(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
        attackSound = SoundDefinitions.SWORD1;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
                break;
            case WALK:
                // Walk strips of 8 exist only for N, E, S and W, three in pack1 and one in pack2.
                // Any other direction leaves textureInfo unchanged.
                switch (getDirection()) {
                    case N:
                        textureInfo.setTexture(pack1, 8, 8);
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 16, 8);
                        break;
                    case S:
                        textureInfo.setTexture(pack1, 24, 8);
                        break;
                    case W:
                        textureInfo.setTexture(pack2, 0, 8);
                        break;
                    default:
                        break;
                }
                break;
            case ATTACK:
                // Attack strips of 12 are split by direction: N, NE and E read pack3 at id*12, and
                // the rest read pack4 with ids shifted down by 3, so id 3 starts at 0 and id 5 at
                // 24.
                switch (getDirection()) {
                    case N:
                    case NE:
                    case E:
                        textureInfo.setTexture(pack3, getDirection().getDirectionId() * 12, 12);
                        break;
                    default:
                        textureInfo.setTexture(pack4, (getDirection().getDirectionId() - 3) * 12, 12);
                        break;
                }
                break;
            case DEATH:
                // Death strips follow the attack frames in pack4: id 2 starts at 2*8+60 = 76.
                textureInfo.setTexture(pack4, getDirection().getDirectionId() * 8 + 60, 8);
                break;
        }
        return textureInfo;
    }
}
