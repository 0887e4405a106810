package com.solsadex.game.view.texture;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

/**
 * Объект персонажа может быть повернут.
 * Восемь направлений и нейтральное положение.
 */
public enum Direction {
	N  (0, "n"), // вверх, на север
	NE (1, "ne"),

	E  (2, "e"), // вправо, на восток
	SE (3, "se"),

	S  (4, "s"), // вниз, на юг
	SW (5, "sw"),

	W  (6, "w"), // влево, на запад
	NW (7, "nw"),

	O  (8, "o"); // нейтралное - никуда не горизонтально/ не вертикально

	private static Direction [] directions     = values();
	/**
	 * Indexed by ordinal(), so entries must follow the constant order N to NW, then O. N is (0,
	 * 1), so y grows upward.
	 */
	private static V2d   []         vectors    = {
			new V2d(0,  1),	 new V2d(1, 1),	 new V2d(1,0),
			new V2d(1, -1),	 new V2d(0,-1),	 new V2d(-1, -1),
			new V2d(-1,0),	 new V2d(-1, 1),new V2d(0,0) };

	private int directionId;
	private String directionName;

	Direction(int id, String name){
	    this.directionId   = id;
	    this.directionName = name;
    }
	public int getDirectionId() {
		return directionId;
	}
	public String getDirectionName() {
		return directionName;
	}

	/**
	 * Returns the shared array element, not a copy. Changing it changes the vector for every
	 * caller.
	 */
	public V2d getVector(){ return vectors[ordinal()]; }

    public static Direction getDirection(V2d center, V2d reference){

		// угол округляется до ближайшего сектора по 45 градусов; 360 градусов совпадают с N
		int num = (int) Math.round(Calculator.calcAngle(center, reference)/45.0);
		// Only angles of 337.5 degrees or more round to 8, which folds to N. O is never returned
		// here.
		return directions[num==8?0:num];
	}
}
