/*
 * Declares counters for repaired, upgraded, sold, built, lost and killed items, a score raised or
 * lowered by an amount, and a time value.
 */
package com.solsadex.game;

public interface GameStats {
	int getRepaired();
	int getUpgraded();
	int getSold();
	int getBuild();
	void increaseRepaired();
	void increaseSold();
	void increaseUpgraded();
	void increaseBuild();
	void increaseLost();
	int getLost();
	void increaseKilled();
	int getKilled();
	long getTime();
	void increaseScore(int score);
	int getScore();
	void decreaseScore(int score);
	void updateAll(int build, int killed, int lost, int repaired, int score, int sold, int upgraded, long time);
	void updateTime();

}
