/*
 * Checks the shared FactorType registry after both SpecificFactors and RpgFactors have registered.
 * Lookups by id and by name return the registered instance, and an id that both define resolves to
 * one factor without its second name taking over another id's name.
 */
package com.solsadex.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelnonor.logic.RpgFactors;
import com.solsadex.game.SpecificFactors;

import org.junit.Test;

public class FactorTypeTest {

    @Test
    public void findsFactorsOfEveryDefinitionByIdAndName() {
        SpecificFactors.init();
        RpgFactors.init();
        assertSame(FactorType.MAX_LIFE, FactorType.getFactor(FactorType.MAX_LIFE.getId()));
        // 41 and "xp" are the id and the name under which SpecificFactors.XP is found.
        assertSame(SpecificFactors.XP, FactorType.getFactor(41));
        assertSame(SpecificFactors.XP, FactorType.getFactor("xp"));
    }

    @Test
    public void aRedefinedIdIsTheSameFactor() {
        SpecificFactors.init();
        RpgFactors.init();
        assertEquals(SpecificFactors.MAX_MANA, RpgFactors.MAX_MANA);
        assertSame(SpecificFactors.MAX_MANA, FactorType.getFactor(58));
        // the redefinition's name does not take over the name of another id
        assertSame(SpecificFactors.MANA, FactorType.getFactor("mana"));
    }
}
