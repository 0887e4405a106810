/*
 * A clickable item tile: it picks the item's cell from numbered item atlases, optionally draws it
 * inside a frame, overlays a badge for ids above 10000 and can show an abbreviated price. A click
 * inside its bounds is consumed and, when an ItemsContainer has been set, reported to it along
 * with a click sound and vibration. resize keeps the tile and its child icons at the same size.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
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

public class ItemView extends Playable implements Comparable<ItemView>{
	
	private Item item; 
	private Icon icon, superIcon; 
	private ItemsContainer container;
	private Number number;
	private int price;
	 
	public ItemView(GameContext ctx, Item item){
		this(ctx, item, true);
	}
	
	public ItemView(GameContext ctx, Item item, boolean border){
		super(ctx);		
		this.item = item;
		int textureType;  
	    
		V2d padding = V2d.V96;
		if(LogicGS.gameType == GAME.OMEGA){ 
			padding = V2d.V64;
		}			
		
		// Each 1024-wide atlas holds divide squared cells: 96-pixel cells give 10 by 10 = 100, so
		// texture position 235 maps to atlas items/3, cell 35, while 64-pixel cells give 256 per
		// atlas.
		int divide =  (int)Math.floor(1024 / padding.getX());
		int controlsPerMap = (divide * divide);
		int mapNumber = (int)Math.floor(item.getTexturePosition() / controlsPerMap);
		
		textureType = mapNumber + 1;
		int index = item.getTexturePosition() - controlsPerMap * mapNumber; 
		
		TexturePack texture = TexturePack.getTexture("items/"+textureType,  padding);        
		TextureInfo textureInfo = new TextureInfo(texture, index); 
		// Without a border the item itself is the sprite; with one, the frame is the sprite and
		// the item is drawn as a child icon.
		if(!border){
			spriteModel = new SpriteModel(textureInfo, V2d.V0, true);
			spriteModel.setShiftable(false);
		}else{
			spriteModel = new SpriteModel(new TextureInfo(RpgPack.ITEM_FRAME, 0), V2d.V0, true);
			spriteModel.setShiftable(false);
			icon = new Icon(ctx, textureInfo, V2d.V0, false);	
			playables.add(icon);
		}
		
		if(item.getId() > 10000){
			// Ids below 20000 get badge frame 0 and higher ones get frame 1.
			textureInfo = new TextureInfo(RpgPack.SUPER_ITEMS, item.getId() < 20000 ? 0 : 1); 
			superIcon = new Icon(ctx, textureInfo, V2d.V0, false);	
			playables.add(superIcon);
		}	
		
	}
	
	public void addBorder(TextureInfo border){
		icon = new Icon(ctx, border, V2d.V0, false);	
		icon.getSpriteModel().setRequestedSize(spriteModel.getRequestedSize());
		playables.add(icon);
	}
	
	public void removeBorder(){
		playables.remove(icon);
		icon = null;
	}
	
	public void resize(V2d size){		
		getSpriteModel().setRequestedSize(size);
		if(icon != null)
			icon.getSpriteModel().setRequestedSize(size);
		if(superIcon != null)
			superIcon.getSpriteModel().setRequestedSize(size);
	}
	
	public void setItemContainer(ItemsContainer container){
		this.container = container;
	}
	
	public void setPosition(V2d position){
		spriteModel.setPosition(position);
	}
	
	/**
	 * Returns true for any click inside the bounds, even when no container is set.
	 */
	public boolean onEvent(Event event) {
		if(event.getEventType() == Event.SINGLE_CLICK
				&& Calculator.contains(spriteModel.getPosition(), getSpriteModel().getRequestedSize(), ((UIEvent)event).getPosition())){
			if(container != null){
				ctx.getEffectsManager().playSound(StandardSoundDefinitions.CLICK);
				ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
				container.itemClicked(this);
			}
			return true;}
		return false;
	}
	
	public boolean drawParentFirst(){
		return LogicGS.gameType == GAME.MMO;
	}

	/**
	 * The full price is stored, while the label shows thousands as k and millions as m, truncated:
	 * 2500 shows 2k and 3400000 shows 3m.
	 */
	public void setPrice(int price) { 
		this.price = price;
		Character symbol = null;
		if(price > 999){
			price /= 1000;
			if(price > 999){
				price /= 1000;
				symbol = 'm';
			}else
				symbol = 'k';
		} 
		// Replaces any earlier price label instead of stacking a second one.
		if(number != null)
			playables.remove(number);
		number = new Number(ctx, new V2d(0, -UIHelper.getIconSize().getX() / 3), price, FontType.BLACK, UIHelper.getIconSize().getX() / 2, TextAlign.CENTER, symbol);
		playables.add(number);
	}
	
	public void removePrice(){
		playables.remove(number);
	}
	
	/**
	 * Orders views by ascending item id.
	 */
	public int compareTo(ItemView itemView) {
		return item.getId() - itemView.getItem().getId();
	}

	public Item getItem() {
		return item;
	}

	/**
	 * Returns 0 until setPrice has created the price label.
	 */
	public int getPrice() {
		int price = 0;
		if(number != null)
			price = this.price;
		return price;
	}
}
