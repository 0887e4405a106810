/*
 * Numbered, named entity attributes such as life and damage, with a static registry for lookup by
 * id or by name. The constructor registers each new instance. Equality and hashing use only the
 * id, so any instance with a given id finds the same map entry.
 */
package com.solsadex.game.model;

import java.util.HashMap;

/**
 * A factor of an entity (life, damage, ...). Every factor is registered by id and by name;
 * the same id is the same factor, so a second definition of an id only aliases the first.
 */
public class FactorType {
    /**
     * Both registries are guarded by locking byId, including the lookups by name.
     */
    private static final HashMap<Integer, FactorType> byId = new HashMap<Integer, FactorType>();
    private static final HashMap<String, FactorType> byName = new HashMap<String, FactorType>();

    public static final FactorType MAX_LIFE = new FactorType(1, "max_life");
    public static final FactorType LIFE = new FactorType(2, "life");
    public static final FactorType DAMAGE = new FactorType(3, "damage");
    public static final FactorType RANGE = new FactorType(4, "range");
    public static final FactorType FIND_RANGE = new FactorType(5, "find_range");
    public static final FactorType FREQUENCY = new FactorType(6, "frequency");
    public static final FactorType HIDDEN = new FactorType(7, "hidden");

    private final int id;
    private final String name;

    public FactorType(int id, String name) {
        this.id = id;
        this.name = name;
        synchronized (byId) {
            // Only the first instance with an id is registered. A later instance with the same id
            // stays unregistered, but it still equals the first. A name that is already taken is
            // not registered again, so new FactorType(8, "damage") is found by id 8 but not by its
            // name.
            if (!byId.containsKey(id)) {
                byId.put(id, this);
                if (!byName.containsKey(name)) {
                    byName.put(name, this);
                }
            }
        }
    }

    public static FactorType getFactor(int id) {
        synchronized (byId) {
            return byId.get(id);
        }
    }

    public static FactorType getFactor(String name) {
        synchronized (byId) {
            return byName.get(name);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FactorType && ((FactorType) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
