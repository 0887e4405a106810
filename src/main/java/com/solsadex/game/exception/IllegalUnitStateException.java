/*
 * Unchecked game exception holding a UnitState, which it reports through toString; no message is
 * passed to the superclass.
 */
package com.solsadex.game.exception;

import com.solsadex.game.model.UnitState;

public class IllegalUnitStateException extends GameException {

	private static final long serialVersionUID = 1L;

	private UnitState unitState;

	public IllegalUnitStateException(UnitState unitState) {
		this.unitState = unitState;
	}

	@Override
	public String toString() {
		return "Illegal UnitState = " + unitState;
	}

}
