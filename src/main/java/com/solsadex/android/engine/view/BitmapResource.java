/*
 * Wraps an Android Bitmap as a game Texture and records the last-use time that callers set. It
 * keeps its integer id and a reference to the id-keyed map passed in at construction, and returns
 * both to callers. Load state and private data are fixed: isLoaded always reports UNLOADED, both
 * setters do nothing, and private data reads as 0.
 */
package com.solsadex.android.engine.view;

import android.graphics.Bitmap;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Texture;

import java.util.HashMap;

class BitmapResource implements Texture {

	private Bitmap bitmap;

	private HashMap<Integer, BitmapResource> parent;
	private int id;
	private long lastUseTime;
	
	private V2d size;
	
	BitmapResource(Bitmap bitmap, HashMap<Integer, BitmapResource> parent, int id) {
		super();
		this.bitmap = bitmap;
		this.parent = parent;
		this.id = id;

		// Size is captured once here, and getWidth and getHeight read it instead of the bitmap.
		this.size = new V2d(bitmap.getWidth(),bitmap.getHeight());
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setLastUseTime(long time) {
		this.lastUseTime = time;
	}

	@Override
	public long getLastUseTime() {
		return lastUseTime;
	}
	
	public int getId() {
		return id;
	}

	public HashMap<Integer, BitmapResource> getParent() {
		return parent;
	}

	@Override
	public TextureState isLoaded() {
		return TextureState.UNLOADED;
	}

	@Override
	public void setLoaded(final TextureState loaded) {		
		//Nothing to do.
	}

	@Override
	public V2d getSize() {
		return size;
	}
	@Override
	public int getWidth() {
		return size.getX();
	}
	@Override
	public int getHeight() {
		return size.getY();
	}
	@Override
	public void setPrivateData(int data) {
		//Nothing to do the data is always 0
	}
	@Override
	public int getPrivateData() {
		return 0;
	}
}
