/*
 * Shows the game map in miniature as a button: an optional map background icon under a border,
 * with one small point icon per tracked entity. Entity events drive it: onEntityCreated picks a
 * point texture by entity type, stores a MapPoint in both `points` and `playables`, then places it
 * through onEntityPositionChanged. That method scales the entity's sprite position down by `ratio`
 * into minimap space. onEntityRemoved drops the point from both collections, and setSize
 * recomputes `ratio`.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TexturePack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MiniMap extends Button implements EntitiesListener {

    /**
     * Map size in pixels divided by minimap size, per axis; it stays (1, 1) if the constructor's
     * calculation throws.
     */
    private V2d ratio = new V2d(1, 1);
    /**
     * One point per tracked entity; each point stored here is also added to `playables`, and
     * removal takes it out of both.
     */
    private HashMap<Entity, MapPoint> points = new HashMap<>();
    private V2d sizeInTiles;
    private Icon map;

    public MiniMap(GameContext ctx, GameMap map, String mapTexture, boolean background) {
        super(ctx, new TextureInfo(SpecificPack.MAP_BORDER, 0), V2d.V0, false);
        this.sizeInTiles = map.getSizeInTiles();

        try {
            if (background) {
                // Only loaded when `background` is true; otherwise `map` stays null, and setSize
                // checks for that.
                this.map = new Icon(ctx, new TextureInfo(TexturePack.getTexture("maps/" + mapTexture, V2d.V100), 0), V2d.V0, false);
                this.map.getSpriteModel().setRequestedSize(getSpriteModel().getRequestedSize());
                playables.add(this.map);
            }
            // Tiles times GS.TILE_SIZE gives the map in pixels; dividing by the border sprite's
            // size gives how many map pixels fall on one minimap pixel.
            ratio = V2d.div(V2d.mul(sizeInTiles, GS.TILE_SIZE), getSpriteModel().getSize());
        } catch (Exception e) {
            /*NOP*/
        }
    }

    @Override
    public void setPosition(V2d position) {
        spriteModel.setPosition(position);
    }

    public void setOffset(V2d offset) {

    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
        // These are the four types onEntityCreated gives a point; other types never reach the
        // lookup.
        if (entity.getType() == EntityTypeDefinitions.MY_UNIT ||
                entity.getType() == EntityTypeDefinitions.BUILDING ||
                entity.getType() == EntityTypeDefinitions.NPC_UNIT ||
                entity.getType() == EntityTypeDefinitions.ENEMY_UNIT) {
            MapPoint point = points.get(entity);
            // Entities with no point, such as ones never passed to onEntityCreated, are ignored.
            if (point == null) return;

            // Example: with a ratio of 4 and a minimap 200 wide, an entity at x 400 maps to 100,
            // and subtracting half the width (100) gives 0.
            V2d pos = V2d.div(entity.getSpriteModel().getPosition(), ratio);
            pos.sub(V2d.div(spriteModel.getRequestedSize(), 2));

            point.getSpriteModel().setPosition(pos);
            // The size is reset on every move, so points always use the scaled icon size of 0.1.
            point.getSpriteModel().setRequestedSize(UIHelper.getScaledIconSize(0.1));
        }
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        playables.remove(points.remove(entity));
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
    }

    @Override
    public void onEntityAction(EntityAction action, Entity actionEntity) {
    }

    @Override
    public void onEntityCreated(Entity entity) {
        // 4 is the default and is the texture ENEMY_UNIT keeps; any type without a case returns
        // here and gets no point.
        int textureIndex = 4;
        switch ((EntityTypeDefinitions) entity.getType()) {
            case MY_UNIT:
                textureIndex = 0;
                break;
            case BUILDING:
            case NPC_UNIT:
                textureIndex = 1;
                break;
            case ENEMY_UNIT:
                break;
            default:
                return;
        }

        MapPoint point = new MapPoint(ctx, textureIndex);
        playables.add(point);
        points.put(entity, point);
        // Places the new point at once; the old position is not read, so null is passed.
        onEntityPositionChanged(entity, null);
    }

    /**
     * The argument is not read; each tracked point is re-placed with the current `ratio`.
     */
    public void setScreenSize(V2d screenSize) {
        for (Entity e : points.keySet()) {
            onEntityPositionChanged(e, null);
        }

    }

    @Override
    public void setSize(V2d size) {
        spriteModel.setRequestedSize(size);
        if (map != null)
            map.getSpriteModel().setRequestedSize(size);
        // Existing points keep their old placement until they move again or setScreenSize runs.
        ratio = V2d.div(V2d.mul(sizeInTiles, GS.TILE_SIZE), size);
    }

    public V2d getSize() {
        return spriteModel.getRequestedSize();
    }

    private class MapPoint extends Playable {

        private MapPoint(GameContext ctx, int textureIndex) {
            super(ctx);
            spriteModel = new SpriteModel(new TextureInfo(SpecificPack.POINTS, textureIndex), V2d.V0, true);
            this.spriteModel.setRequestedSize(UIHelper.getScaledIconSize(0.1));
            this.spriteModel.setShiftable(false);
        }

    }

}
