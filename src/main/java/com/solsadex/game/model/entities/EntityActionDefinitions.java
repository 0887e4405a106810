/*
 * Three entity actions, reported with the acting entity to onEntityAction listeners.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityAction;

public enum EntityActionDefinitions implements EntityAction {
    TALK, ENTER, MANA_REGENERATE
}
