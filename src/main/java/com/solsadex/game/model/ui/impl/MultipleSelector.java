/*
 * Draws the drag-selection rectangle and picks the player's units inside it. The constructor fixes
 * the drag anchor as an immutable vector and starts the sprite at zero size. updatePosition
 * stretches the sprite between the anchor and the pointer, and setSelected turns both corners into
 * tile indices. It then passes every MY_UNIT entity found on those tiles to the entity manager.
 */
package com.solsadex.game.model.ui.impl;

import com.pelnonor.commons.RpgPack;
import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class MultipleSelector extends Playable {

    private V2d startPosition;

    public MultipleSelector(GameContext ctx, V2d screenStart) {
        super(ctx);
        startPosition = new ConstantV2d(screenStart.getX(), screenStart.getY());

        spriteModel = new SpriteModel(new TextureInfo(RpgPack.UI_CONTROLLS, 6), screenStart, true);
        this.spriteModel.setRequestedSize(new ConstantV2d(0, 0));

    }

    public void updatePosition(V2d screenEnd) {
        int x = Math.abs(startPosition.getX() - screenEnd.getX());
        int y = Math.abs(startPosition.getY() - screenEnd.getY());

        // Center is the larger coordinate minus half the span. Example: start (10, 40), end (50,
        // 20) gives span (40, 20) and center (30, 30); odd spans lose a pixel to integer division.
        V2d position = new V2d(Math.max(startPosition.getX(), screenEnd.getX()) - x / 2, Math.max(startPosition.getY(), screenEnd.getY()) - y / 2);
        spriteModel.setPosition(position);

        spriteModel.setRequestedSize(new V2d(x, y));
    }

    public void updatePosition(V2d screenStart, V2d screenEnd) {
        // Keeps the caller's vector itself as the new anchor.
        startPosition = screenStart;
        updatePosition(screenEnd);
    }

    public void setSelected(V2d screenEnd) {
        // Screen coordinates become tile indices by dividing by the tile size.
        V2d start = V2d.div(startPosition, GS.TILE_SIZE);
        V2d end = V2d.div(screenEnd, GS.TILE_SIZE);

        int stepX = (start.getX() > end.getX()) ? -1 : 1;
        int stepY = (start.getY() > end.getY()) ? -1 : 1;


        ArrayList<Entity> selectedEntities = new ArrayList<>();

        // The loop stops one step past the end, so both corner tiles are included. Example: start
        // tile 3, end tile 1, step -1 visits 3, 2, 1.
        for (int i = start.getX(); i != end.getX() + stepX; i += stepX) {
            for (int j = start.getY(); j != end.getY() + stepY; j += stepY) {
                Entity entity = ctx.getGameMap().getEntity(new V2d(i, j));
                if (entity != null && entity.getType() == EntityTypeDefinitions.MY_UNIT) {
                    selectedEntities.add(entity);
                }
            }
        }

        // Called even when nothing was found, with an empty list.
        ctx.getEntityManager().onEntitySelected(selectedEntities);
    }

    public void setSelected(V2d screenStart, V2d screenEnd) {
        this.startPosition = screenStart;
        setSelected(screenEnd);
    }
}
