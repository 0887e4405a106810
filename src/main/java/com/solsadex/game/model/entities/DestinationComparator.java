/*
 * Sorts candidate positions nearest-first from one unit, measuring each against the unit's
 * position as read at the moment of each comparison.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.Comparator;

/**
 * Orders positions by their distance from the unit, closest first.
 */
public class DestinationComparator implements Comparator<V2d> {

    private final Unit unit;

    public DestinationComparator(Unit unit) {
        this.unit = unit;
    }

    @Override
    public int compare(V2d a, V2d b) {
        // Two positions at the same distance compare as equal.
        return Double.compare(Calculator.calcDistance(unit.getPosition(), a), Calculator.calcDistance(unit.getPosition(), b));
    }
}
