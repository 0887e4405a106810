/*
 * A clickable inventory item: its own sprite plus child playables for a selection frame and an
 * optional price label. It also carries an id, name, type, description and numeric params. A
 * single click inside the frame's size, measured from the item's position, plays a click sound,
 * vibrates and reports the item to the ItemsContainer set through setItemContainer. Items sort by
 * id.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.ItemParam;
import com.solsadex.game.ItemType;
import com.solsadex.game.ItemsContainer;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.HashMap;

public class Item extends Playable implements Comparable<Item> {
		
	private int id;
	private String name;
	private String description;
	private ItemType type;
	/**
	 * Read by getParam and hasParam; the constructor replaces this default map with the one passed
	 * in.
	 */
	private HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();
	private Icon icon;
	private Number number;
	private ItemsContainer container;
	private Icon kIcon;

	public Item(GameContext ctx, int id, TextureInfo textureInfo, ItemType type, String name, HashMap<ItemParam, Integer> params, String description) {
		super(ctx);
		this.id = id;
		this.type = type;
		this.name = name;
		this.params = params;
		this.description = description;
		spriteModel = new SpriteModel(textureInfo, V2d.V0, true);
		spriteModel.setShiftable(false);
		// The selection frame uses texture frame 0 for the unselected look and frame 1 for the
		// selected look, as switched by select.
		icon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, 0), V2d.V0, false);
		playables.add(icon);
	}
	
	@Override
	public Item clone() {
		// Builds a fresh item from the same fields; params is passed on as the same map reference,
		// so the copy shares it.
		return new Item(ctx, id, spriteModel.getTextureInfo(), type, name, params, description);
	}
	
	/**
	 * Sizes the item sprite and its frame alike, so the click area in onEvent, which is taken from
	 * the frame's size, matches the drawn item.
	 */
	public void resize(V2d size) {
		getSpriteModel().setRequestedSize(size);
		icon.getSpriteModel().setRequestedSize(size);
	}
	
	public int getId() {
		return id;
	}
	
	public void select(boolean state) {
		if (state) {
			icon.getSpriteModel().setTextureNumber(1);
		} else {
			icon.getSpriteModel().setTextureNumber(0);
		}
	}
	
	public void setItemContainer(ItemsContainer container) {
		this.container = container;
	}

	public void setPosition(V2d position) {
		spriteModel.setPosition(position);
	}
	
	public int getCount() {
		return 1;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void useIt() {
	}

	@Override
	public boolean onEvent(Event event) {
		boolean handled = false;
		if (event.getEventType() == Event.SINGLE_CLICK) {
			// The hit test combines the sprite's position with the frame icon's requested size.
			if (Calculator.contains(spriteModel.getPosition(), icon.getSpriteModel().getRequestedSize(), ((UIEvent) event).getPosition())) {
				if (container != null) {
					ctx.getEffectsManager().playSound(StandardSoundDefinitions.CLICK);
					ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
					container.itemClicked(this);
				}
				// Set even when no container is attached, so a click on an item with no owner is
				// still consumed but gives no sound, vibration or callback.
				handled = true;
			}
		}
		return handled;
	}

	@Override 
	public boolean drawParentFirst() {
		return true;
	}

	public ItemType getType() {
		return type;
	}

	/**
	 * Unboxes the stored value, so a param with no entry throws NullPointerException; check
	 * hasParam first.
	 */
	public int getParam(ItemParam param) {
		return params.get(param);
	}

	public boolean hasParam(ItemParam param) {
		return params.containsKey(param);
	}
	
	/**
	 * Shortens large prices by integer division with a suffix: 45,000 shows 45k, 2,500,000 shows
	 * 2m, and 999 stays 999. The label is offset by minus a third of the icon width on y, with
	 * text half the icon width high.
	 */
	public void setPrice(int price) {
		Character specialCharacter = null;
		if (price > 999) {
			price /= 1000;
			if (price > 999) {
				price /= 1000;
				specialCharacter = 'm';
			} else {
				specialCharacter = 'k';
			}
		}
		number = new Number(ctx, new V2d(0, -UIHelper.getIconSize().getX() / 3), price, FontType.BLACK, UIHelper.getIconSize().getX() / 2, TextAlign.CENTER, specialCharacter);
		playables.add(number);
	}
	
	public void removePrice() {
		playables.remove(number);
		playables.remove(kIcon);
		kIcon = null;
	}

	@Override
	public int compareTo(Item o) {
		// Orders items by ascending id, and equal ids compare as equal.
		return getId() - o.getId();
	}

	public void showFrame(boolean showFrame) {
		if (!showFrame) {
			playables.remove(icon);
		} else{
			// The guard stops repeated showFrame(true) calls from adding the frame twice.
			if (!playables.contains(icon)) {
				playables.add(icon);
			}
		}
	}
	
}
