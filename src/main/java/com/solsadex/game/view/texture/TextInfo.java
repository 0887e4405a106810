/*
 * Describes a piece of text to draw as a texture: its string, font, size in points, colours,
 * alignment and vertical centring. It also keeps the same bookkeeping as any Texture, meaning
 * private data, last-use time and load state. The text, font, colour and font size are set only by
 * the constructors, while alignment, centring, background colour and pixel size can change later.
 * Width and height are read from the size vector, so they follow setSize.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

public class TextInfo implements Texture {

	private String  text;
	private String  font;
	private int     color;
	private int     backgroundColor;
	private V2d     size;
	private int     fontSize;

	private int     privateData = 0;
	private long    lastUseTime = -1;
	private TextureState loaded     = TextureState.UNLOADED;
	private TextAlign    align      = TextAlign.LEFT;
	private boolean      vCentered  = false;
	private int     borderColor;

	/**
	 * The background and border colours keep their default of 0, and the alignment stays LEFT.
	 */
	public TextInfo(String text, int fontSize, int color, String font){
		this.text       = text;
		this.fontSize   = fontSize;
		this.color      = color;
		this.font       = font;
		this.size       = new V2d();
	}
	public TextInfo(String text, int fontSize, int color, String font, TextAlign textAlign){
		this.text       = text;
		this.fontSize   = fontSize;
		this.color      = color;
		this.font       = font;
		this.size       = new V2d();
		this.align      = textAlign;
	}
	/**
	 * Only the colour parameter is spelled backgroudColor; it fills backgroundColor.
	 */
	public TextInfo(String text, int fontSize, int color, String font, TextAlign textAlign,int backgroudColor){
		this.text       = text;
		this.fontSize   = fontSize;
		this.color      = color;
		this.font       = font;
		this.size       = new V2d();
		this.align      = textAlign;
		this.backgroundColor = backgroudColor;
	}
	public TextInfo(String text, int fontSize, int color, String font, TextAlign textAlign,int backgroudColor, boolean vCentered){
		this.text       = text;
		this.fontSize   = fontSize;
		this.color      = color;
		this.font       = font;
		this.size       = new V2d();
		this.align      = textAlign;
		this.backgroundColor = backgroudColor;
		this.vCentered  = vCentered;
	}

	/**
	 * This is the only constructor that sets borderColor; all others leave it at 0.
	 */
	public TextInfo(String text, int fontSize, int color, String font, TextAlign textAlign,int backgroudColor, boolean vCentered, int borderColor){
		this.text        = text;
		this.fontSize    = fontSize;
		this.color       = color;
		this.font        = font;
		this.size        = new V2d();
		this.align       = textAlign;
		this.backgroundColor = backgroudColor;
		this.borderColor = borderColor;
		this.vCentered   = vCentered;
	}

	/**
	 * No font is given here, so font stays null and getFont returns null.
	 */
	public TextInfo(String text, int fontSize, int color){
		this.text     = text;
		this.fontSize = fontSize;
		this.color    = color;
		this.size     = new V2d();
	}

	public String getText(){ return text; }
	public String getFont(){ return font; }

	public void setPrivateData(int data) {
		this.privateData = data;
	}
	public int getPrivateData() {
		return privateData;
	}

	public void setLastUseTime(long time)     { lastUseTime = time; }
	public long getLastUseTime()              { return lastUseTime; }

	public TextureState isLoaded()     { return loaded; }
	public void setLoaded(TextureState isLoaded) { loaded = isLoaded; }

	public V2d getSize() { return size; }

	public int getColor() { return color; }

	/**
	 * Changes the existing V2d in place instead of replacing it, so a vector taken earlier from
	 * getSize shows the new values.
	 */
	public void setSize(int width, int height) { size.setXY(width, height); }

	public int getFontSize() { return fontSize; }

	public void setAlign(TextAlign align) { this.align = align; }
	public void setVCentered(boolean vCentered) { this.vCentered = vCentered; }

	public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
	public int getBackgroundColor() { return backgroundColor; }

	public boolean isVCentered() { return this.vCentered; }

	/**
	 * Reads the x part of size, so the result follows the latest setSize call.
	 */
	public int getWidth() {
		return size.getX();
	}

	public int getHeight() {
		return size.getY();
	}

	public int getBorderColor() { return borderColor; }

	public TextAlign getAlign() { return align; }
}
