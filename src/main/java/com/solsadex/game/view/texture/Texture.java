/*
 * Common contract for anything drawn as a texture: a private integer, last-use time, load state,
 * and size as a vector or as width and height.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

public interface Texture {

	public void setPrivateData(int privateData);
	public int getPrivateData();

	public void setLastUseTime(long time);
	public long getLastUseTime();

	public void setLoaded(TextureState isLoaded);
	public TextureState isLoaded();

	public V2d getSize();
	public int getWidth();
	public int getHeight();
}
