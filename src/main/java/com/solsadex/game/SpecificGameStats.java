/*
 * Counts repairs, sales, upgrades, builds, losses and kills, and each increase also adjusts a
 * running score: build +10, upgrade +5, kill +4, repair -2, loss -7, sale -20. Play time
 * accumulates through updateTime, and updateAll overwrites every stored value at once.
 */
package com.solsadex.game;

public class SpecificGameStats implements GameStats {

	private int repaired = 0;
	private int sold = 0;
	private int upgraded = 0;
	private int build = 0;
	private int lost = 0;
	private int killed = 0;
	private long time = 0;
	private int score = 0;
	/**
	 * Set at construction, so the first updateTime counts from when this object was created.
	 */
	private long startTime = System.currentTimeMillis();
	
	@Override
	public int getRepaired() {
		return repaired;
	}
	
	@Override
	public int getUpgraded() {
		return upgraded;
	}

	@Override
	public int getSold() {
		return sold;
	}

	@Override
	public int getBuild() {
		return build;
	}

	@Override
	public void increaseRepaired() {
		decreaseScore(2);
		repaired++;
	}

	@Override
	public void increaseSold() {
		decreaseScore(20);
		sold++;
	}

	@Override
	public void increaseUpgraded() {
		increaseScore(5);
		upgraded++;
	}

	@Override
	public void increaseBuild() {
		increaseScore(10);
		build++;		
	}

	@Override
	public void increaseLost() {
		decreaseScore(7);
		lost++;
	}

	@Override
	public int getLost() {
		return lost;
	}

	@Override
	public void increaseKilled() {
		increaseScore(4);
		killed++;
	}

	@Override
	public int getKilled() {
		return killed;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public void increaseScore(int score) {
		this.score += score;
	}

	@Override
	public int getScore() {
		return score;
	}

	@Override
	public void decreaseScore(int score) {
		// The score has no floor, so sales and losses can push it below zero.
		this.score -= score;
	}
	
	@Override
	public void updateAll(int build, int killed, int lost, int repaired, int score, int sold, int upgraded, long time) {
		this.build = build;
		this.killed = killed;
		this.lost = lost;
		this.repaired = repaired;
		this.score = score;
		this.sold = sold;
		this.upgraded = upgraded;
		this.time = time;
	}

	@Override
	public void updateTime() {
		// Adds the elapsed milliseconds and moves the mark: with start at 0, calls at 1000 and
		// 4000 add 1000 then 3000.
		long now = System.currentTimeMillis();
		time += now - startTime;
		startTime = now;
	}

}
