/*
 * Adds a name, settable width and height, and a rendering flag.
 */
package com.solsadex.game.view.texture;

public interface Pack extends Texture {

	public String  getName();

	public void setWidth(int width);
	public void setHeight(int height);
	boolean isNearestRendering();
}
