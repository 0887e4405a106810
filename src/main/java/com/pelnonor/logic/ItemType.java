/*
 * Lists the kinds of item and tells which of them can be worn.
 */
package com.pelnonor.logic;

public enum ItemType
{
  EMPTY, 
  
  WEAPON, 
  ARROWS, 
  GOLD, 
  ARMOR, 
  SHIELD, 
  HELMET, 
  RING, 
  TROPHY, 
  POTION, 
  QUEST, 
  SPELL, 
  AMULET, 
  TOOL, 
  ELEMENT, 
  BEAST, 
  BOOTS, 
  GLOVES, 
  PANTS, 
  FOOD, 
  TOP_CLOTH, 
  ARMLET_LEFT, 
  ARMLET_RIGHT, 
  AMMO;
  
  private ItemType() {}
  
  /**
   * True only for the twelve kinds in the switch; every other kind, including EMPTY, ARROWS, AMMO
   * and TOOL, falls through to false.
   */
  public boolean canWearIt() {
    switch (this) {
    case WEAPON: 
    case ARMOR: 
    case SHIELD: 
    case HELMET: 
    case AMULET: 
    case BOOTS: 
    case GLOVES: 
    case RING: 
    case PANTS: 
    case TOP_CLOTH: 
    case ARMLET_RIGHT: 
    case ARMLET_LEFT: 
      return true;
    }
    return false;
  }
}
