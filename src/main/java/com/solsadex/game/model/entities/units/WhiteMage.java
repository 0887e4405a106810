/*
 * Defines a mage unit that spends mana to cast spells, either on enemies in range or on units of
 * the player's team. start fills mana if it is zero, moves DAMAGE into MAX_MANA, builds the mana
 * bar and begins a regeneration chain that onEvent reschedules on every MANA_REGENERATE. castSpell
 * charges mana, casts a separate spell on each target and schedules a SPELL_END. The spelling
 * counter pairs those SPELL_END events with casts, so stop keeps the ATTACK state until the last
 * cast ends.
 */
package com.solsadex.game.model.entities.units;

import com.pelnonor.commons.ManaBar;
import com.pelnonor.commons.SoundDefinitions;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.Spell;
import com.solsadex.game.SpellManager;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.SpellEndEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityActionDefinitions;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.MyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class WhiteMage extends MyUnit {

	private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
	/**
	 * Enemy-directed spells look for targets only among ENEMY_UNIT entities, added in the static
	 * block.
	 */
	private static ArrayList<EntityType> enemyTypesForMyUnit = new ArrayList<>();
	/**
	 * This list is shared by all instances and holds only MAGE.
	 */
	private static ArrayList<EntitySubType> entitySubType;
	static {
		enemyTypesForMyUnit.add(EntityTypeDefinitions.ENEMY_UNIT);
		entitySubType = new ArrayList<>();
		entitySubType.add(EntitySubTypeDefinitions.MAGE);
	}

	protected ManaBar manaBar;

	/**
	 * Counts casts whose SPELL_END has not arrived yet; each successful cast adds one and each
	 * SPELL_END removes one.
	 */
	private int spelling = 0;

	public WhiteMage(final GameContext ctx) {
		super(ctx, EntityTypeDefinitions.NPC_UNIT);
		attackSound = SoundDefinitions.MAGIC;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public boolean onEvent(final Event event) {

		if (event.getEventType() == GameEvent.MANA_REGENERATE) {

			regenerateMana();
			// Each tick schedules the next one, so regeneration keeps running after start
			// schedules the first tick.
			ctx.getTaskExecutor().addTask(this, GameEvent.manaRegenerateEvent, SpecificGS.MANA_REGENERATION_SPEED);
			return true;

		} else if (event.getEventType() == GameEvent.SPELL_END) {
			spelling--;
			// Once no casts remain, stop falls through to super.stop instead of holding the ATTACK
			// state.
			if (spelling <= 0) {
				stop();
			}
			return true;
		}
		return super.onEvent(event);
	}

	@Override
	public void start() {
		super.start();
		// A MANA of zero is treated as unset and filled to the full capacity, which is MAX_MANA
		// plus getMana().
		if (getFactor(SpecificFactors.MANA) == 0) {
			setFactor(SpecificFactors.MANA, getFactor(SpecificFactors.MAX_MANA) + getMana());
		}
		// DAMAGE is moved into MAX_MANA and then zeroed. For example, DAMAGE 20 with MAX_MANA 50
		// becomes MAX_MANA 70 with DAMAGE 0. manaBar is still null at this point, so changeFactor
		// does not touch the bar.
		if (getFactor(FactorType.DAMAGE) > 0) {
			changeFactor(SpecificFactors.MAX_MANA, getFactor(FactorType.DAMAGE));
			setFactor(FactorType.DAMAGE, 0);
		}
		// Created after the DAMAGE conversion, so the bar's capacity includes the added mana.
		manaBar = new ManaBar(ctx, getFactor(SpecificFactors.MAX_MANA) + getMana());
		manaBar.setPosition(new V2d(0, 30));
		playables.add(manaBar);
		manaBar.setMana(getFactor(SpecificFactors.MANA));
		ctx.getTaskExecutor().addTask(this, GameEvent.manaRegenerateEvent, SpecificGS.MANA_REGENERATION_SPEED);
	}

	public int getMaxMana() {
		return getFactor(SpecificFactors.MAX_MANA) + getMana();
	}

	private void regenerateMana() {
		// The step is 2.5% of capacity plus one, truncated: a capacity of 100 gives 3. The step is
		// not clamped, so mana at 99 of 100 becomes 102.
		final int maxMana = getMana() + getFactor(SpecificFactors.MAX_MANA);
		final int mana = getFactor(SpecificFactors.MANA);

		if (mana < maxMana) {
			// The capacity is refreshed on each tick, so a changed getMana() reaches the bar.
			manaBar.setMaxMana(maxMana);
			changeFactor(SpecificFactors.MANA, (int) (0.025d * getMaxMana() + 1));
			entitiesListener.onEntityAction(EntityActionDefinitions.MANA_REGENERATE, this);
			manaBar.setMana(getFactor(SpecificFactors.MANA));
		}
	}

	public boolean isManaEnough(final SpellManager spellManager, final int spell) {
		final Spell spellObj = spellManager.getSpell(spell);
		final int manaNeeded = spellObj.getManaCost();
		return getFactor(SpecificFactors.MANA) >= manaNeeded;
	}

	@Override
	public void changeFactor(final FactorType type, final int value) {
		super.changeFactor(type, value);
		if (type == SpecificFactors.MANA) {
			if (manaBar != null) {
				manaBar.setMana(getFactor(type));
			}
		} else if (type == SpecificFactors.MAX_MANA) {
			if (manaBar != null) {
				manaBar.setMaxMana(getFactor(SpecificFactors.MAX_MANA) + getMana());
			}
		}
	}

	public void castSpell(final SpellManager spellManager, final int spell) {
		// A caster with no life falls into the same NO_MANA notification as one that lacks mana.
		if (isManaEnough(spellManager, spell) && getLife() > 0) {
			final Spell spellObj = spellManager.getSpell(spell);

			final ArrayList<Entity> opponents = new ArrayList<>();

			final boolean forEnemies = spellObj.isForEnemies();
			if (forEnemies) {
				final ArrayList<Entity> enemies = ctx.getEntityManager().getEntities(enemyTypesForMyUnit);
				for (int i = 0; i < enemies.size(); i++) {
					// Enemies are filtered by Calculator.inRange, while teammates below are taken
					// without a range check.
					if (Calculator.inRange(this, enemies.get(i))) {
						opponents.add(enemies.get(i));
					}
				}
			} else {
				final ArrayList<Entity> myTeam = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
				for (int i = 0; i < myTeam.size(); i++) {
					// spell 92 only targets wounded units
					if (spell != 92
							|| myTeam.get(i).getLife() < myTeam.get(i).getFactor(FactorType.MAX_LIFE)) {
						opponents.add(myTeam.get(i));
					}
				}
			}
			if (!opponents.isEmpty()) {
				final int manaNeeded = spellObj.getManaCost();
				// Mana is read before the deduction, so mana - manaNeeded matches the value
				// changeFactor has already pushed to the bar.
				final int mana = getFactor(SpecificFactors.MANA);

				ctx.getEffectsManager().playSound(SoundDefinitions.MAGIC);
				changeFactor(SpecificFactors.MANA, -manaNeeded);
				manaBar.setMana(mana - manaNeeded);
				for (final Entity enemy : opponents) {
					// Each target gets its own spell instance, and each is told the total target
					// count. With three targets, for example, three spells are created and each
					// receives 3.
					spellManager.createSpell(spell).castSpell(this, enemy, opponents.size());
				}
				forceStop();
				// Each cast schedules its own SPELL_END, paired with the increment below, so
				// overlapping casts keep the mage in ATTACK until the last one ends.
				ctx.getTaskExecutor().addTask(this, new SpellEndEvent(null), 4000);
				spelling++;

			} else {
				if (spellObj.isForEnemies()) {
					ctx.getNotificationsManager().showNotification("NO_ENEMIES_IN_RANGE", GS.NOTIFICATION_LONG_TIME);
				} else {
					ctx.getNotificationsManager().showNotification("NOBODY_TO_HEAL", GS.NOTIFICATION_LONG_TIME);
				}
			}

		} else {
			ctx.getNotificationsManager().showNotification("NO_MANA", GS.NOTIFICATION_LONG_TIME);
		}
	}

	@Override
	protected void stop() {
		// While casts are still pending, a stop request switches to ATTACK instead of the parent's
		// stop.
		if (spelling > 0) {
			changeUnitState(UnitStateDefinitions.ATTACK);
		} else {
			super.stop();
		}
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return entitySubType;
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}

	@Override
	protected void makeDamage(final int damage) {
	}
}
