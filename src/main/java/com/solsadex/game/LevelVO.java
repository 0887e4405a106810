/*
 * Describes a level by its name together with available and accessible flags, all set once in the
 * constructor.
 */
package com.solsadex.game;

public class LevelVO {

	private String name;
	private boolean available;
	private boolean accessible;

	public LevelVO(String name, boolean available, boolean accessible) {
		this.name = name;
		this.available = available;
		this.accessible = accessible;
	}

	public String getName() {
		return name;
	}

	public boolean isAccessible() {
		return accessible;
	}

	public boolean isAvailable() {
		return available;
	}

	/**
	 * Equality and hash both use the name alone, so the two flags never affect set or map
	 * membership.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		LevelVO v = (LevelVO) o;
		return this.name.equals(v.name);
	}

}
