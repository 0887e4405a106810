/*
 * Base class for castable spells. After the no-argument constructor, init stores the id and mana
 * cost. clone gives a shallow copy for each cast, castSpell applies the effect, and finish ends
 * it. isForEnemies reports true unless a subclass overrides it.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;

public abstract class Spell implements Cloneable {
    private int manaCost;
    protected int spellId;

    public Spell() {

    }

    public void init(int spellId, int mana) {
        this.spellId = spellId;
        this.manaCost = mana;
    }

    public int getManaCost() {
        return manaCost;
    }

    public int getId() {
        return spellId;
    }

    @Override
    public Object clone() {
        // Object.clone makes a shallow field copy; the catch branch cannot be reached because the
        // class implements Cloneable.
        try {
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            return null;
        }
    }

    public abstract long castSpell(Entity caster, Entity target, int divider);

    public void finish(boolean onRelease) {
    }

    public boolean isForEnemies() {
        return true; //all enemy specific spells
    }
}
