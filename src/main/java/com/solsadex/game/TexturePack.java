/*
 * Describes a texture pack by name and size, along with dimensions set from outside, one integer
 * of private data, a last use time and a load state. A static cache maps each name to one shared
 * instance. getTexture is the cached entry point, while the public constructor bypasses the cache.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

import java.util.HashMap;

public class TexturePack implements Pack {
	
	/**
	 * Keyed only by name, not by size.
	 */
	private static HashMap<String, TexturePack> textures = new HashMap<String, TexturePack>();
	
	private String name;

	private V2d size;

	private int privateData = 0;

	private int width;

	private int height;

	/**
	 * Stays -1 until setLastUseTime is called.
	 */
	private long lastUseTime = -1;
	
	/**
	 * Starts UNLOADED; either setLoaded overload changes it.
	 */
	private TextureState loaded = TextureState.UNLOADED;

	public TexturePack(String name, V2d size) {
		this.name = name;
		this.size = size;
	}

	/**
	 * Returns the cached pack for name, creating and caching one on first use. A later call with
	 * the same name but a different size gets the first pack with its original size.
	 */
	public static TexturePack getTexture(String name, V2d size) {
		TexturePack texture = textures.get(name);
		if (texture == null) {
			texture = new TexturePack(name, size);
			textures.put(name, texture);
		}
		return texture;
	}
	
	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#getSize()
	 */
	@Override
	public V2d getSize() {
		return size;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#setPrivateData(int)
	 */
	@Override
	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#getPrivateData()
	 */
	@Override
	public int getPrivateData() {
		return privateData;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#getWidth()
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#setWidth(int)
	 */
	@Override
	public void setWidth(int w) {
		this.width = w;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#setLastUseTime(long)
	 */
	@Override
	public void setLastUseTime(long time) {
		this.lastUseTime = time;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#getLastUseTime()
	 */
	@Override
	public long getLastUseTime() {
		return lastUseTime;
	}

	@Override
	public String toString() {
		return "Pack("+name+", "+size+", "+privateData+", "+
				width+", "+lastUseTime+")";
	}
	
	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#isLoaded()
	 */
	@Override
	public TextureState isLoaded() {
		return loaded;
	}
	
	/**
	 * Shorthand for setLoaded(TextureState.LOADED).
	 */
	public void setLoaded() {
		loaded = TextureState.LOADED;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#setLoaded(com.solsadex.game.view.model.TextureState)
	 */
	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#getHeight()
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#setHeight(int)
	 */
	@Override
	public void setHeight(int h) {
		height = h;
	}

	/* (non-Javadoc)
	 * @see com.solsadex.game.view.texture.Pack#isNearestRendering()
	 */
	@Override
	public boolean isNearestRendering() {
		// Always reports false for this pack type.
		return false;
	}
}
