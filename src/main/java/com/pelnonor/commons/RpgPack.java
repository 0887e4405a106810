package com.pelnonor.commons;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

/**
 * Each constant is one shared instance, so the load state, sizes, private data and last use time
 * set on it are seen by every user of that pack.
 */
public enum RpgPack implements Pack {

	FRAME("frame", new V2d(384, 288)),
	UI_CONTROLLS("ui_controlls", V2d.V64),
	ITEMS1("items/1", V2d.V96),
	
	BACKPACK("backpack", new V2d(576, 976)),
	MAN_CHARACTER_ITEMS("man_character_items", new V2d(288, 384)),
	WOMAN_CHARACTER_ITEMS("woman_character_items", new V2d(288, 384)),
	ITEM_FRAME("item_frame", V2d.V96),
	CHAT_FRAME("chat_frame", new V2d(320, 192)),
	BRACKET("bracket", new V2d(48, 32)),
	NULL("null", V2d.V64),
	ACTION_BUTTONS("action_buttons", V2d.V64),
	FACTORS("factors", new V2d(64, 32)),
	UI_ICONS("ui_icons", V2d.V32),
	MANA("mana", new V2d(32, 4)),
	PAGE_BUTTONS("page_buttons", V2d.V128),
	SUPER_ITEMS("super_items", V2d.V96);

	private String name;

	private V2d size;
	
	private int privateData = 0;

	/**
	 * Width and height stay 0 until their setters are called; the constructor stores only the
	 * size.
	 */
	private int width;

	private int height;

	/**
	 * Stays -1 until setLastUseTime is first called; the value is in milliseconds.
	 */
	private long lastUseTime = -1;

	private TextureState loaded = TextureState.UNLOADED;

	private RpgPack(String name, V2d size) {
		this.name = name;
		this.size = size;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public V2d getSize() {
		return size;
	}

	/**
	 * Позволяет хранить в объекте pack любые дополнительные необходимые
	 * алгоритму данные.
	 * @param privateData the privateData to set
	 */
	@Override
	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	/**
	 * Позволяет хранить в объекте pack любые дополнительные необходимые
	 * алгоритму данные.
	 * @return the privateData
	 */
	@Override
	public int getPrivateData() {
		return privateData;
	}

	/**
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Устаналивает время последнего использования пака.
	 * @param lastUseTime Время последнего использования в миллисекундах.
	 */
	@Override
	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	/**
	 * Получает время последнего использования пака.
	 * @return Время последнего использования в миллисекундах.
	 */
	@Override
	public long getLastUseTime() {
		return lastUseTime;
	}

	@Override
	public String toString() {
		// Height and load state are left out of this text.
		return "Pack(" + name + ", " + size + ", " + privateData + ", "
				+ width + ", " + lastUseTime + ")";
	}

	/**
	 * @return the loaded
	 */
	@Override
	public TextureState isLoaded() {
		return loaded;
	}

	/**
	 * Отмечает пак как предварительно загруженный.
	 */
	public void setLoaded() {
		// Same effect as setLoaded(TextureState.LOADED).
		loaded = TextureState.LOADED;
	}
	
	/**
	 * Устанавливает состояние загрузки пака.
	 */
	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	/**
	 * @return the height
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	public float[] getColorMatrix() {
		return null;
	}

	@Override
	public boolean isNearestRendering() {
		return false;
	}
}
