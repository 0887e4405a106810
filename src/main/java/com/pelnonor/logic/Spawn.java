/*
 * One timed spawn: the minute of the hour it fires and its command words.
 */
package com.pelnonor.logic;

class Spawn {
	public int minute;
	public String[] cmd;

	public Spawn(int minute, String[] cmd) {
		this.minute = minute;
		this.cmd = cmd;
	}
}
