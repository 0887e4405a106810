/*
 * Game modes: LogicGS.gameType holds one, and logic branches on RPG or OMEGA.
 */
package com.pelnonor.logic;

public enum GAME {

	MMO, RPG, OMEGA
}
