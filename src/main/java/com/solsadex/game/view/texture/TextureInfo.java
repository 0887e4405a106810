/*
 * Points at a run of frames inside a Pack: a start position and a frame count. setTexture lets a
 * single holder be retargeted without making a new object. Equality and hash codes compare by
 * value.
 */
package com.solsadex.game.view.texture;

public class TextureInfo {

	private Pack pack;
	private int  position;
	private int  length;

	public TextureInfo(Pack pack, int position, int length) {
		this.pack     = pack;
		this.position = position;
		this.length   = length;
	}
	public void setTexture(Pack pack, int position, int length) {
		this.pack     = pack;
		this.position = position;
		this.length   = length;
	}
	/**
	 * Resets length to 1, so any earlier multi-frame length is dropped.
	 */
	public void setTexture(Pack pack, int position) {
		this.pack     = pack;
		this.position = position;
		this.length   = 1;
	}
	public TextureInfo(Pack pack, int position) {
		this(pack, position, 1);
	}
	public TextureInfo(Pack pack) {
		this(pack, 0, 1);
	}
	/**
	 * Leaves pack null and position and length at 0 until setTexture is called.
	 */
	public TextureInfo() {
	}
	public Pack getPack() { return pack; }
	public int getPosition() { return position; }
	public int getLength() { return length; }

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TextureInfo) {
			TextureInfo otherType = (TextureInfo)obj;
			// Equal only when the pack, position and length all match.
			return (pack.equals(otherType.pack) && position == otherType.position && length == otherType.length);
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Sums its parts, so two equal objects always share a hash. Example: position 2 with
		// length 1 and position 1 with length 2 also collide.
		return pack.hashCode() + position + length;
	}

	@Override
	public String toString() {
		return pack.toString() + " position= " + position + ", length= " + length;
	}
}
