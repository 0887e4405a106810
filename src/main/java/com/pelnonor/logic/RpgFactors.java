/*
 * Adds three factor types as static constants, each with its own index and name.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.FactorType;

public class RpgFactors extends FactorType{
	public static final FactorType DEXTERITY = new FactorType(49, "dexterity");
	public static final FactorType ARMOR = new FactorType(53, "armor");
	public static final FactorType MAX_MANA = new FactorType(58, "mana");
	
	public RpgFactors(int index, String name){
		super(index, name);
	}
	
	/**
	 * The body is empty, but calling it still forces the class to load, which creates the
	 * constants.
	 */
	public static void init(){

	}
}
