/*
 * Supplies the BlackMage's attack sound, the entity types it reports as enemies, and the sprite
 * for each unit state. getTextureInfo reads the state and the current direction, writes a pack and
 * index into the inherited textureInfo, and returns that same object, so each call replaces the
 * previous result.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class BlackMage extends EnemyUnit {

    /**
     * This list is static and getEnemyType returns it as is, so every BlackMage instance shares
     * this one list, which holds just MY_UNIT.
     */
    private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
    private final Pack pack1 = SpecificPack.BLACK_MAGE1;
    private final Pack pack2 = SpecificPack.BLACK_MAGE2;
    private final Pack pack3 = SpecificPack.BLACK_MAGE3;
    private final Pack pack4 = SpecificPack.BLACK_MAGE4;

    static {
        enemyTypes.add(EntityTypeDefinitions.MY_UNIT);
    }

    public BlackMage(GameContext gameContext) {
        super(gameContext);
        attackSound= SoundDefinitions.MAGIC;

    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState state) {
        // A UnitState that is not a UnitStateDefinitions makes this cast throw ClassCastException.
        switch ((UnitStateDefinitions) state) {
            case STOP:
                textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
                break;
            case WALK:
                // Only N, E, S and W have cases, so any other direction leaves textureInfo as the
                // last call set it.
                switch (getDirection()) {

                    case N:
                        textureInfo.setTexture(pack1, 7 * 16, 8);
                        break;
                    case E:
                        textureInfo.setTexture(pack1, 7 * 16 + 8, 8);
                        break;
                    case S:
                        textureInfo.setTexture(pack2, 0, 8);
                        break;
                    case W:
                        textureInfo.setTexture(pack2, 8, 8);
                        break;
                }
                break;
            case ATTACK:
                // The offset steps by 13 per direction id, the same as the count, so id 2 starts
                // at 26.
                textureInfo.setTexture(pack4, 13 * getDirection().getDirectionId(), 13);
                break;
            case DEATH:
                textureInfo.setTexture(pack3, 3 * 3 * getDirection().getDirectionId(), 9);
                break;
        }
        return textureInfo;
    }
}
