/*
 * Contract for computing a Path for a mover between two positions.
 */
package com.solsadex.game.map2d;

import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.util.V2d;

public interface PathFinder {

	public Path findPath(Mover mover, V2d from, V2d to);

}
