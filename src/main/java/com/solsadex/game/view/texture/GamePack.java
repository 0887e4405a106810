/*
 * Enum constants that each name a fixed pack and its nominal V2d size, and carry mutable texture
 * bookkeeping through the Pack and Texture accessors. Every constant is a single JVM-wide
 * instance, so its load state, last-use time, private data and measured width and height are
 * shared by all code that uses it.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

public enum GamePack implements Pack{


    NUMBERS_BIG   ("numbers_big",   V2d.V64),
    NUMBERS_SMALL ("numbers_small", V2d.V32),
    /**
     * Unlike the square sizes beside it, this size is 32 by 4.
     */
    LIFE          ("life",          new V2d(32, 4)),
	WAIT          ("wait",          V2d.V128);


    private String  name;
	private V2d     size;

	// приватное поле для произвольных данных
	private int     privateData  = 0;
	/**
	 * -1 marks a pack whose use time has not yet been set.
	 */
	private long    lastUseTime  = -1;
	private TextureState loaded      = TextureState.UNLOADED;


    /**
     * Separate from size; both stay 0 until setWidth or setHeight is called.
     */
    private int width;
    private int height;

    GamePack(String name, V2d size){
		this.name = name;
		this.size = size;
	}
	@Override public String getName()            { return name; }
	@Override public V2d    getSize()            { return size; }
	@Override public void   setPrivateData(int privateData) { this.privateData = privateData; }
	@Override public int    getPrivateData()     { return privateData; }

    @Override public int getWidth() {
        return width;
    }
    @Override public void setWidth(int width) {
        this.width = width;
    }

    @Override public void setLastUseTime(long lastUseTime) { this.lastUseTime = lastUseTime; }
    @Override public long getLastUseTime() { return lastUseTime; }

	@Override public String toString() { return "Pack("+name+", "+size+", "+privateData+", "+width+", " + lastUseTime+")"; }

	@Override public TextureState isLoaded() { return loaded; }

	/**
	 * Shortcut for setLoaded(TextureState.LOADED).
	 */
	public void setLoaded() { this.loaded = TextureState.LOADED; }
	@Override public void setLoaded(TextureState isLoaded) { this.loaded = isLoaded;}

	@Override public int getHeight() { return height; }
	@Override public void setHeight(int height) { this.height = height; }
    /**
     * Returns false for every constant of this enum.
     */
    @Override public boolean isNearestRendering() { return false; }

}
