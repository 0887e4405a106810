/*
 * Unit states, each named by its constant name in lower case.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.UnitState;

import java.util.Locale;

public enum UnitStateDefinitions implements UnitState {
    STOP, WALK, ATTACK, DEATH, SPELL;

    @Override
    public String getName() {
        // Locale.ENGLISH keeps the name fixed (ATTACK gives "attack") whatever the device's
        // default locale.
        return name().toLowerCase(Locale.ENGLISH);
    }
}
