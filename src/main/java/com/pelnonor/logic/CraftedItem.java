/*
 * Holds a craftable item's id, its chance and an integer-to-integer element map; Crafting fills
 * these fields.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public class CraftedItem {
    public int id, chance;
    public HashMap<Integer, Integer> elements = new HashMap<Integer, Integer>();

    public CraftedItem() {
    }

    /**
     * The copy shares ci's elements map rather than duplicating it.
     */
    public CraftedItem(CraftedItem ci) {
        this.id = ci.id;
        this.chance = ci.chance;
        this.elements = ci.elements;
    }
}
