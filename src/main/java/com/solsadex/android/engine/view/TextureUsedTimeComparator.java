/*
 * Orders textures by ascending last use time, so a sort places the least recently used first.
 */
package com.solsadex.android.engine.view;

import com.solsadex.game.view.texture.Texture;

import java.util.Comparator;

class TextureUsedTimeComparator implements Comparator<Texture> {
	@Override
	public int compare(Texture texture1, Texture texture2) {
		return Long.compare(texture1.getLastUseTime(), texture2.getLastUseTime());
	}
}
