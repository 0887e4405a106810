/*
 * Tracks a level and the experience points gathered toward the next level, with thresholds that
 * double at each level and scale by the work's ratio.
 */
package com.pelnonor.logic;

public class SkillLevel {

    private int level;
    private int xp;

    public SkillLevel() {
    }

    public SkillLevel(int level, int xp) {
        this.level = level;
        this.xp = xp;
    }

    public int getLevel() {
        return level;
    }

    public int getXp() {
        return xp;
    }

    public void update(int level, int xp) {
        this.level = level;
        this.xp = xp;
    }

    /**
     * Leftover points carry over by recursion. With ratio 5 at level 0 (threshold 50), xp 40 plus
     * 15 gives 55, so level becomes 1, xp resets, and 5 is added against the threshold 100,
     * leaving xp 5. Reaching the threshold exactly also levels up, with xp 0.
     */
    public void addXpPoints(int points, WorkType work) {
        xp += points;
        int extra = xp - getXpNextLevel(work);

        if (extra >= 0) {
            level++;
            xp = 0;
            addXpPoints(extra, work);
        }
    }

    public int getXpNextLevel(WorkType work) {
        // 5 times the ratio times 2 to the power (level + 1).
        return (5 * work.getWorkRatio()) * (int) Math.pow(2, level + 1);
    }

}
