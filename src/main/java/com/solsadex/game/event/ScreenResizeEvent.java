/*
 * Reports a new screen size under SCREEN_RESIZED, with a flag telling whether only the mini map is
 * affected.
 */
package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

public class ScreenResizeEvent extends Event {

    private V2d size;
    private boolean miniMapOnly;

    /**
     * Leaves miniMapOnly false.
     */
    public ScreenResizeEvent(V2d newSize) {
        super(SCREEN_RESIZED);
        size = newSize;
    }

	public ScreenResizeEvent(V2d size, boolean miniMapOnly) {
		this(size);
		this.miniMapOnly = miniMapOnly;
	}

	public V2d getSize() {
        return size;
    }

	public boolean isMiniMapOnly() {
		return miniMapOnly;
	}
}
