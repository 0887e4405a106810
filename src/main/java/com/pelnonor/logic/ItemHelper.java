/*
 * Static checks on items: whether a weapon class may use one, whether a level meets its
 * requirement, and how weapon speed maps to a frequency.
 */
package com.pelnonor.logic;

public class ItemHelper {
	
	/**
	 * Rejects, in this order: mana items for any class except wands; weapons whose SUBTYPE differs
	 * from the class ordinal; and, for wands, non-mana armor, helmets and pants plus all shields.
	 * It also rejects FOR_RANGED items whose flag disagrees with the class, where ranged means
	 * WAND or BOW. Anything else passes.
	 */
	public static boolean isForCharacterClass(WeaponType characterType, Item item) {
		if (item.hasParam(ItemParam.MANA)) {
			if (!characterType.equals(WeaponType.WAND)) {
				return false;
			}
		}
		if (item.getType() == ItemType.WEAPON) {
			if (item.hasParam(ItemParam.SUBTYPE)) {
				if (item.getParam(ItemParam.SUBTYPE) != characterType.ordinal()) {
					return false;
				}
			}
		}
		if (characterType.equals(WeaponType.WAND)) {
			if (item.getType() == ItemType.ARMOR && !item.hasParam(ItemParam.MANA)) {
				return false;
			} else if (item.getType() == ItemType.HELMET && !item.hasParam(ItemParam.MANA)) {
				return false;
			} else if (item.getType() == ItemType.PANTS && !item.hasParam(ItemParam.MANA)) {
				return false;
			} else if (item.getType() == ItemType.SHIELD) {
				return false;
			}
		}
		if (item.hasParam(ItemParam.FOR_RANGED)) {
			if (item.getParam(ItemParam.FOR_RANGED) == 1) {
				if (!characterType.equals(WeaponType.WAND) && !characterType.equals(WeaponType.BOW)) {
					return false;
				}
			} else {
				if (characterType.equals(WeaponType.WAND) || characterType.equals(WeaponType.BOW)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Items without a LEVEL param have no requirement; otherwise the item's level must not exceed
	 * the given level.
	 */
	public static boolean checkLevelRequirement(Item item, int level) {
		if (!item.hasParam(ItemParam.LEVEL)) {
			return true;
		}
		return item.getParam(ItemParam.LEVEL) <= level;
	}
	
	/**
	 * A missing SPEED counts as 5. For example, 5 gives 1000-1*100=900 and 7 gives 700, while
	 * speeds above 14 give a negative result.
	 */
	public static int getWeaponFrequency(Item item) {
		int speed = item.hasParam(ItemParam.SPEED) ? item.getParam(ItemParam.SPEED) : 5;
		speed -= 4;
		return 1000 - speed * 100;
	}

}
