/*
 * The fixed set of entity sub-kinds, usable wherever the model expects an EntitySubType.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntitySubType;

public enum EntitySubTypeDefinitions implements EntitySubType {
    SOLDIER, MAGE, ANIMATED_BUILDING, CHEST, QUEST_ENTITY, RESOURCE, SHOP, PORTAL, SIGN
}
