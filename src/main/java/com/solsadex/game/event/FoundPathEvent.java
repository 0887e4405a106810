/*
 * Carries a computed Path to its handler under the FOUND_PATH type code.
 */
package com.solsadex.game.event;

import com.solsadex.game.map2d.impl.Path;

public class FoundPathEvent extends Event {

	Path path;
	
	public FoundPathEvent(Path path) {
		super(FOUND_PATH);
		this.path = path;
	}
	
	public Path getPath() {
		return path;
	}
	
}
