/*
 * Defines a portal building, 4-by-4 by default, whose texture is loaded by id and whose enter
 * method moves the player. If the portals manager gives a destination, the player passes only when
 * some player unit meets the portal's level, and otherwise a localized notice is shown. If there
 * is no destination, the first unit is teleported just past the portal on the current level.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Portal extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.PORTAL);
    }

    public Portal(GameContext ctx) {
        super(ctx);
        // Assigns the field directly rather than calling setSize, so no texture is loaded at
        // construction.
        size = V2d.V4;
    }

    @Override
    public void setSize(V2d size) {
        // Loads 'portals/' plus the id as it stands at call time, sized as the tile footprint
        // times the tile size; for a 4-by-4 portal each side is 4 times GS.TILE_SIZE.
        super.setSize(size);
        pack = TexturePack.getTexture("portals/"
                + id, V2d.mul(size, GS.TILE_SIZE));
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public boolean enter(Scenario scenario) {
        String destMap = scenario.getPortalsManager().getPortalDestination(this);
        if (destMap != null) {
            int portalLevel = scenario.getPortalsManager().getPortalLevel(this);
            ArrayList<Entity> units = scenario.getEntityManager().getEntities(
                    EntityTypeDefinitions.MY_UNIT);
            boolean allowPassing = false;
            // A single unit at or above the portal level lets the party pass. An empty unit list
            // leaves passing denied.
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).getFactor(SpecificFactors.LEVEL) >= portalLevel) {
                    allowPassing = true;
                    break;
                }
            }
            if (allowPassing) {
                scenario.teleport(destMap);
            } else {
                String message = ctx.getNotificationsManager().getString(
                        "PORTAL_LEVEL_LIMIT");
                // Puts the required level in place of the first %1 in the localized message.
                message = message.replaceFirst("%1", String.valueOf(portalLevel));
                ctx.getNotificationsManager().showNotification(message,
                        GS.NOTIFICATION_SHORT_TIME);
                return false;
            }

        } else {
            // No destination: move the unit to the opposite side of the portal on the same level
            V2d unitPos = scenario.getEntityManager()
                    .getEntities(EntityTypeDefinitions.MY_UNIT).get(0).getPosition();
            // The target keeps the unit's x. If the unit's y is smaller, it lands one past the
            // portal's far edge; otherwise it lands one before the portal's y. With a portal at y
            // 10, size 4 and the unit at y 8, the result is 15; with the unit at y 16, it is 9.
            V2d portalPos = getPosition();
            V2d target = null;
            String levelName = scenario.getGameLevel().getLevelName();
            if (unitPos.getY() < portalPos.getY())
                target = new V2d(unitPos.getX(), portalPos.getY() + getSize().getY() + 1);
            else
                target = new V2d(unitPos.getX(), portalPos.getY() - 1);
            // teleport receives the current level name, x and y joined by dots.
            scenario.teleport(levelName + "." + target.getX() + "." + target.getY());
        }
        // Every path of enter ends by returning false.
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

}
