package com.solsadex.game.model.entities;

import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * Entity that stays where it was placed: houses, shops, portals, chests, signs...
 */
public abstract class Building extends Entity {

    /**
     * Shared by all buildings and never filled, so buildings have no enemy types.
     */
    private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();

    protected Pack pack;
    protected int textureNumber;

    public Building(GameContext ctx) {
        super(ctx);
    }

    /**
     * Creates the sprite in the middle of the cells the building covers; buildings show no life bar.
     */
    @Override
    public void init() {
        // A 2x2 building at (3,1) gets (3,1) times GS.TILE_SIZE, plus (32,32) from 16 per covered
        // cell.
        V2d pos = V2d.mul(position, GS.TILE_SIZE);
        pos.add(getSize().getX() * 16, getSize().getY() * 16);
        spriteModel = new SpriteModel(getTextureInfo(UnitStateDefinitions.STOP), pos);
        // The sprite must exist before super.init(). The life bar is taken out of playables right
        // after it.
        super.init();
        playables.remove(lifeBar);
    }

    /**
     * Called when a unit of the team reaches the building.
     *
     * @return true if the building did something for the team
     */
    public boolean enter(Scenario scenario) {
        return false;
    }

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.BUILDING;
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public TextureInfo getTextureInfo(UnitState unitState) {
        // The same pack and frame are set for every unit state, so a building's texture never
        // changes with its state.
        textureInfo.setTexture(pack, textureNumber);
        return textureInfo;
    }

    @Override
    public byte getValidTerrain() {
        // Buildings can stand only on ground.
        return TerrainTypeDefinitions.GROUND.getId();
    }
}
