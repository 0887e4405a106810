/*
 * Kinds of work, each with a numeric id and a ratio that scales the experience thresholds in
 * SkillLevel.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public enum WorkType {
	/**
	 * For example, FISHING (ratio 2) at level 0 needs 20 xp, and CRAFTING needs 10000.
	 */
	FINISHED(-1, 0), MINING(0, 5), FELLING(1, 5), FISHING(2, 2), BUILDING(3, 5), CRAFTING(4, 1000);

	private int id;
	private int workRatio;
	/**
	 * Built once in the static block so that getWorkById can find a work type by its id; an
	 * unknown id returns null.
	 */
	private static HashMap<Integer, WorkType> workById;

	static {
		workById = new HashMap<Integer, WorkType>(WorkType.values().length);
		for (WorkType w : WorkType.values()) {
			workById.put(w.getId(), w);
		}
	}

	WorkType(int id, int workRatio) {
		this.id = id;
		this.workRatio = workRatio;
	}

	public int getId() {
		return id;
	}

	public int getWorkRatio() {
		return workRatio;
	}

	public static WorkType getWorkById(int id) {
		return workById.get(id);
	}
}
