/*
 * Selects textures for a red dragon, an EnemyUnit, from three packs, and overrides getSize to
 * return V2d.V2. Field names do not follow pack numbers: pack1 holds RED_DRAGON2 and pack2 holds
 * RED_DRAGON1.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class RedDragon extends EnemyUnit {

    private SpecificPack pack1 = SpecificPack.RED_DRAGON2;
    private SpecificPack pack2 = SpecificPack.RED_DRAGON1;
    private SpecificPack pack3 = SpecificPack.RED_DRAGON3;

    public RedDragon(GameContext gameContext) {
        super(gameContext);
        this.attackSound = SoundDefinitions.MONSTER2;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        switch ((UnitStateDefinitions) state) {
            case STOP:
                // STOP and ATTACK both start at id * 8 in pack1, so id 3 starts at 24 for either.
                // STOP passes 1 as the third argument and ATTACK passes 8.
                textureInfo.setTexture(pack1, this.getDirection().getDirectionId() * 8, 1);
                break;
            case WALK:
                // Walking pairs directions by integer division, so ids 6 and 7 both start at 24 in
                // pack2.
                textureInfo.setTexture(pack2, getDirection().getDirectionId() / 2 * 8, 8);
                break;
            case ATTACK:
                textureInfo.setTexture(pack1, this.getDirection().getDirectionId() * 8, 8);
                break;
            case DEATH:
                textureInfo.setTexture(pack3, this.getDirection().getDirectionId() * 8, 8);
                break;
        }
        return textureInfo;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }
}
