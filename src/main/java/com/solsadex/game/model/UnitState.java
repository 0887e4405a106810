package com.solsadex.game.model;

public interface UnitState {
    /**
     * The state's name as used in unit specs and texture paths.
     */
    public String getName();
}
