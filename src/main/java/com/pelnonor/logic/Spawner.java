/*
 * Callback that receives a spawn's command words when its minute comes.
 */
package com.pelnonor.logic;

public interface Spawner {

	void spawn(String[] cmd);
}
