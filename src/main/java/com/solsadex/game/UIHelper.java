/*
 * Picks the icon size used across the UI, either from the icon_size setting or from screen size
 * thresholds, and keeps it in shared static state. init should run before getIconSize to replace
 * the V2d.V64 default.
 */
package com.solsadex.game;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

public class UIHelper {

	private static V2d iconSize = V2d.V64;

	public static void init(FilesManager filesManager, V2d screenSize) {
		String size = filesManager.readSetting("icon_size", "");
		if (size.equals("")) {
			iconSize = calculateIconSize(screenSize);
		} else {
			iconSize = V2d.fromString(size);
		}
	}
	
	/**
	 * The first matching rule wins. For example, 1920x1080 gives new V2d(144), 1280x720 gives
	 * V2d.V96, 960x540 gives new V2d(74), 480x320 gives V2d.V48, and 800x480 falls through to
	 * V2d.V64.
	 */
	public static V2d calculateIconSize(V2d screenSize) {
		V2d iconSize;
		L.d(UIHelper.class, "screenSize" + screenSize);
		if (screenSize.getX() > 2200 || screenSize.getY() > 2200) {
			iconSize = new V2d(192);
		} else if (screenSize.getX() > 1700 || screenSize.getY() > 1700) {
			iconSize = new V2d(144);
		} else if ((screenSize.getX() > 1000 && screenSize.getY() > 700) ||
				(screenSize.getY() > 1000 && screenSize.getX() > 700)) {
			iconSize = V2d.V96;
		} else if ((screenSize.getX() > 950 && screenSize.getY() > 500) ||
				(screenSize.getY() > 950 && screenSize.getX() > 500)) {
			iconSize = new V2d(74);
			L.d(UIHelper.class, "iconSize" + iconSize);
		} else if (screenSize.getX() < 600 && screenSize.getY() < 600) {
			iconSize = V2d.V48;
		} else {
			iconSize = V2d.V64;
		}
		return iconSize;
	}
	
	public static V2d getIconSize() {
		return iconSize;
	}
	
	/**
	 * Each axis is multiplied, then truncated, e.g. 74 times 1.5 gives 111.
	 */
	public static V2d getScaledIconSize(double factor) {
		return new V2d((int)(iconSize.getX() * factor),
				(int)(iconSize.getY() * factor));
	}
}
