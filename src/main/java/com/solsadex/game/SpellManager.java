/*
 * Keeps one spell object per spell id, hands out clones for casting, and tracks spells whose
 * effects are still running so they can be undone. The constructor reads each spell's mana cost
 * from the item with the same id. A cast clone adds itself to activeSpells, applies its effect and
 * schedules a SpellEndEvent on the task executor after its duration; onEvent then calls
 * finish(false). release calls finish(true) on every active spell and empties the list. The spell
 * classes are inner classes, so each reaches its manager's activeSpells and checkIfKilled.
 */
package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.SpellEndEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpellManager extends Playable {
    /**
     * getSpell returns the stored object itself, while createSpell returns a clone of it.
     */
    HashMap<Integer, Spell> spells = new HashMap<>();
    /**
     * AnimatedSpell.castSpell adds to this list, finish(false) removes from it, and release clears
     * it.
     */
    ArrayList<Spell> activeSpells = new ArrayList<>();

    public SpellManager(ItemManager itemManager) {
        super(null);
        spells.put(203, new GroundFlowYellow());
        spells.put(90, new GroundFlowGreen());
        spells.put(91, new ArmorAura());
        spells.put(92, new HealAura());
        spells.put(94, new SlowSpell());

        // When an item is missing or does not exist, init is never called, so that spell keeps id
        // 0 and mana cost 0.
        for (Map.Entry<Integer, Spell> spell : spells.entrySet()) {
            Item item = itemManager.createItemById(spell.getKey());
            if (item != null && item.exists())
                spell.getValue().init(spell.getKey(), item.getParam(ItemParam.MANA));
        }
    }

    /**
     * Get Spell by Id
     *
     * @param spellId Id
     * @return Spell
     */
    public Spell getSpell(int spellId) {
        return spells.get(spellId);
    }

    /**
     * Create Spell with given Id
     *
     * @param spellId Id
     * @return Spell ready to be cast
     */
    public Spell createSpell(int spellId) {
        // For an unknown id the map gives null and clone throws NullPointerException. That
        // exception is caught and printed, and null is returned.
        try {
            Spell spell = spells.get(spellId);
            spell = (Spell) spell.clone();
            // The clone is shallow: fields such as SlowSpell's casted and ArmorAura's armorChange
            // start with the stored object's values.
            spell.init(spells.get(spellId).getId(), spells.get(spellId).getManaCost());
            return spell;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Receive events
     */
    @Override
    public boolean onEvent(Event event) {
        // Returns true only for SPELL_END, after ending the spell carried by the event.
        if (event.getEventType() == GameEvent.SPELL_END) {
            SpellEndEvent see = (SpellEndEvent) event;
            see.getSpell().finish(false);
            return true;
        }
        return false;
    }

    /**
     * finish(true) does not remove spells from the list, so the index loop sees each one; the list
     * is cleared once at the end. SlowSpell and ArmorAura check contains before undoing, so an end
     * event that arrives after release undoes nothing a second time.
     */
    public void release() {
        for (int i = 0; i < activeSpells.size(); i++)
            activeSpells.get(i).finish(true);
        activeSpells.clear();
    }

    /**
     * If entity is dead - it can be an enemy killed by an ally hero. Mage needs also to know about killing enemies to get experience
     *
     * @param entity
     */
    public void checkIfKilled(Entity entity) {
        // Life at or below zero counts as killed. Only the first MAGE among MY_UNIT entities is
        // told, and nothing happens when there is none.
        if (entity.getLife() <= 0) { //killed
            ArrayList<Entity> mages = entity.getGameContext().getEntityManager().getEntitiesSubType(EntityTypeDefinitions.MY_UNIT, EntitySubTypeDefinitions.MAGE);
            if (!mages.isEmpty()) {
                mages.get(0).killed(entity);
            }
        }
    }

    //Classes Spells
    private class AnimatedSpell extends Spell {
        /**
         * entity is set by castSpell and magicAnimation by the subclass after super.castSpell, so
         * finish on a spell that was never cast meets a null entity.
         */
        protected Entity entity;
        protected Icon magicAnimation;

        @Override
        public long castSpell(Entity caster, Entity target, int resistance) {
            // The spell is listed before its effect is applied, so finish and release can find it.
            activeSpells.add(this);//add to global list of active spells for this level
            entity = target;

            return 0;
        }

        @Override
        public void finish(boolean release) {
            // On release, release clears the list itself, so the removal is skipped. The animation
            // icon is taken off the target in both cases.
            if (!release)
                activeSpells.remove(this);
            entity.getContainedPlayables().remove(magicAnimation);
        }
    }

    private class GroundFlowYellow extends AnimatedSpell {
        @Override
        public long castSpell(Entity caster, Entity enemy, int resistance) {
            super.castSpell(caster, enemy, resistance);

            magicAnimation = new Icon(enemy.getGameContext(), new TextureInfo(SpecificPack.MAGIC_ANIMATION1, 0, 32), new V2d(0, 0));
            magicAnimation.getSpriteModel().setAnimateModifier(new AnimationModifier(enemy.getGameContext(), 150, false));
            enemy.addPlayable(magicAnimation);

            // Damage is round(30 * (maxMana / 20 + 1)), then divided by resistance with integer
            // division. For maxMana 40 that is round(90) = 90, and with resistance 2 the target
            // loses 45. A resistance of 0 throws ArithmeticException.
            double diff = caster.getFactor(SpecificFactors.MAX_MANA);
            int mod = (int) Math.round(30 * ((diff / 20.0) + 1));
            enemy.decreaseLife(mod / resistance);

            checkIfKilled(enemy);
            enemy.getGameContext().getTaskExecutor().addTask(SpellManager.this, new SpellEndEvent(this), SpecificGS.SPELL_ANIMATION_LENGTH);
            return SpecificGS.SPELL_ANIMATION_LENGTH;
        }
    }

    private class GroundFlowGreen extends AnimatedSpell {
        @Override
        public long castSpell(Entity caster, Entity enemy, int resistance) {
            super.castSpell(caster, enemy, resistance);
            magicAnimation = new Icon(enemy.getGameContext(), new TextureInfo(SpecificPack.MAGIC_ANIMATION2, 0, 32), new V2d(0, 0));
            magicAnimation.getSpriteModel().setAnimateModifier(new AnimationModifier(enemy.getGameContext(), 150, false));
            enemy.addPlayable(magicAnimation);

            double diff = caster.getFactor(SpecificFactors.MAX_MANA);
            // Same formula with base 50: maxMana 20 gives round(100) = 100, and resistance 3 then
            // gives 33.
            int mod = (int) Math.round(50 * ((diff / 20.0) + 1));
            enemy.decreaseLife(mod / resistance);

            checkIfKilled(enemy);
            enemy.getGameContext().getTaskExecutor().addTask(SpellManager.this, new SpellEndEvent(this), SpecificGS.SPELL_ANIMATION_LENGTH);
            return SpecificGS.SPELL_ANIMATION_LENGTH;
        }
    }

    private class HealAura extends AnimatedSpell {
        @Override
        public long castSpell(Entity caster, Entity ally, int resistance) {
            super.castSpell(caster, ally, resistance);
            magicAnimation = new Icon(ally.getGameContext(), new TextureInfo(SpecificPack.MAGIC_ANIMATION3, 0, 16), new V2d(0, -26));
            magicAnimation.getSpriteModel().setAnimateModifier(new AnimationModifier(ally.getGameContext(), 150, true));
            ally.addPlayable(magicAnimation);

            double diff = caster.getFactor(SpecificFactors.MAX_MANA);
            // Uses the base-50 formula but raises life instead of lowering it, and it does not
            // call checkIfKilled.
            int mod = (int) Math.round(50 * ((diff / 20.0) + 1));
            ally.increaseLife(mod / resistance);

            ally.getGameContext().getTaskExecutor().addTask(SpellManager.this, new SpellEndEvent(this), SpecificGS.SPELL_ANIMATION_LENGTH);
            return SpecificGS.SPELL_ANIMATION_LENGTH;
        }

        @Override
        public boolean isForEnemies() {
            return false;
        }
    }

    private class SlowSpell extends AnimatedSpell {
        private boolean casted = false;

        @Override
        public long castSpell(Entity caster, Entity enemy, int resistance) {
            super.castSpell(caster, enemy, resistance);
            magicAnimation = new Icon(enemy.getGameContext(), new TextureInfo(SpecificPack.MAGIC_ANIMATION5, 0, 16), new V2d(0, -10));
            magicAnimation.getSpriteModel().setAnimateModifier(new AnimationModifier(enemy.getGameContext(), 150, true));
            enemy.addPlayable(magicAnimation);

            // Applies only when speed is above 1: changeFactor lowers it by 2, and finish raises
            // it by 2 again. casted records whether the change was made, so finish gives back only
            // what was taken. The end event is scheduled 30000 after the cast.
            if (enemy.getFactor(SpecificFactors.SPEED) > 1) {
                casted = true;
                enemy.changeFactor(SpecificFactors.SPEED, -2);
            }

            enemy.getGameContext().getTaskExecutor().addTask(SpellManager.this, new SpellEndEvent(this), 30000);
            return 30000;
        }

        @Override
        public void finish(boolean release) {
            // Undoes the effect only while the spell is still in activeSpells, so a second finish
            // call does nothing.
            if (activeSpells.contains(this)) {
                super.finish(release);
                if (casted)
                    entity.changeFactor(SpecificFactors.SPEED, 2);
            }
        }

        @Override
        public boolean isForEnemies() {
            return true;
        }
    }

    private class ArmorAura extends AnimatedSpell {
        private int armorChange;

        @Override
        public long castSpell(Entity caster, Entity ally, int resistance) {
            super.castSpell(caster, ally, resistance);
            magicAnimation = new Icon(ally.getGameContext(), new TextureInfo(SpecificPack.MAGIC_ANIMATION4, 0, 16), new V2d(0, -26));
            magicAnimation.getSpriteModel().setAnimateModifier(new AnimationModifier(ally.getGameContext(), 150, true));
            ally.addPlayable(magicAnimation);

            double diff = caster.getFactor(SpecificFactors.MAX_MANA);
            // Armor bonus is round(2 * (maxMana / 20 + 1)); for maxMana 30 that is round(5.0) = 5,
            // and resistance is not used. armorChange keeps the amount, so finish removes exactly
            // what was added.
            int mod = (int) Math.round(2 * ((diff / 20.0) + 1));
            armorChange = mod;
            ally.changeFactor(SpecificFactors.ARMOR, mod);

            ally.getGameContext().getTaskExecutor().addTask(SpellManager.this, new SpellEndEvent(this), 30000);
            return 30000;
        }

        @Override
        public void finish(boolean release) {
            if (activeSpells.contains(this)) {
                super.finish(release);
                entity.changeFactor(SpecificFactors.ARMOR, -armorChange);
            }
        }

        @Override
        public boolean isForEnemies() {
            return false;
        }
    }
}
