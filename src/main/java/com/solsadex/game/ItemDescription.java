/*
 * Builds an item tooltip panel on the user layer: a frame, a name label and nine description
 * labels around a given position. setItem clears every label, then fills description lines in a
 * fixed order from the item's params, colouring lines the caller marks as unmet. close removes all
 * parts from the layer, while showFrame toggles only the frame. The get* methods return anchor
 * points around the panel, computed from the same position and the current icon size.
 */
package com.solsadex.game;

import com.pelnonor.commons.RpgPack;
import com.solsadex.game.model.entities.Item;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class ItemDescription {
	/**
	 * Nine labels: indices 0-4 form the left column and 5-8 the right column; setItem fills them
	 * in index order.
	 */
	private ArrayList<TextLabel> itemDescriptions;
	private TextLabel itemName;
	private Icon itemFrame;
	private V2d frameSize;
	private V2d position;
	private GameContext ctx;

	public ItemDescription(GameContext ctx, V2d position) {
		itemDescriptions = new ArrayList<TextLabel>();
		this.ctx = ctx;
		int iconSize = UIHelper.getIconSize().getX(); 
		// Shifts the anchor a fifth of an icon in x before every part is laid out from it.
		position.add(iconSize/5, 0);
		this.position = position;
		itemName = new TextLabel(ctx, new TextInfo("", (int)(iconSize/2.6), -1), V2d.add(position, new V2d((int)(-iconSize*1.5),iconSize)));
		for (int i = 0; i < 5; i++) {
			// Rows step by iconSize/3.5 from iconSize - iconSize/2.3; with icon 70 the y offsets
			// are 39, 19, 0, -20, -40, truncated toward zero.
			itemDescriptions.add(new TextLabel(ctx, new TextInfo("", iconSize/4, -1), V2d.add(position, new V2d((int)(-iconSize*1.5),(int)(iconSize-i*iconSize/3.5-iconSize/2.3)))));
		}
		// i counts down from 4 to 1, so right labels 5-8 share the heights of left labels 4, 3, 2
		// and 1, at x offset 0.
		for (int i = 4; i > 0; i--) {
			itemDescriptions.add(new TextLabel(ctx, new TextInfo("", iconSize/4, -1), V2d.add(position, new V2d(0,(int)(iconSize-iconSize*i/3.5-iconSize/2.3)))));
		}
		itemFrame = new Icon(ctx, new TextureInfo(RpgPack.FRAME, 0), position, false);
		// The frame is 3.5 by 2 icons, e.g. 210x120 for a 60 icon.
		frameSize = new V2d((int)(UIHelper.getIconSize().getX()*3.5), UIHelper.getIconSize().getX()*2); 
		itemFrame.getSpriteModel().setRequestedSize(frameSize);
		
		ctx.getLayerManager().getUserLayer().addPlayable(itemName);
		ctx.getLayerManager().getUserLayer().addPlayable(itemFrame);
		for (int i = 0; i < itemDescriptions.size(); i++) {
			ctx.getLayerManager().getUserLayer().addPlayable(itemDescriptions.get(i));
		}
	}
	
	public void setItem(Item item) {
		setItem(item, true, true, true);
	}
	
	public void setItem(Item item, boolean weaponValid, boolean levelValid, boolean twoHandValid) {
		// Colour for lines the caller marks invalid; valid lines use -1.
		int invalidColor = -65536;
		// Clearing first keeps no text from a previous item, and a null item leaves the panel
		// blank.
		for (int j = 0; j < itemDescriptions.size(); j++) {
			itemDescriptions.get(j).setText("");
		}
		itemName.setText("");
		if(item!=null){
			itemName.setText(item.getName(), weaponValid ? -1 : invalidColor);
			// descPos is the next free label; with every param set the lines are type, damage,
			// mana, dexterity, armor, speed, level, range and description, nine in all.
			int descPos = 0;
			String critic = "";
			if(item.hasParam(ItemParam.CRITIC)){
				// The critic bonus appears only on the weapon type line, e.g. " +5".
				critic = " +" + String.valueOf(item.getParam(ItemParam.CRITIC));
			}
			if(item.getType() == ItemType.WEAPON){
				if(item.hasParam(ItemParam.SUBTYPE)){//Type
					// SUBTYPE is used as an index into WeaponType.values(), so it has to be a
					// valid ordinal.
					itemDescriptions.get(descPos++).setText("类型: "+WeaponType.values()[item.getParam(ItemParam.SUBTYPE)].toString()+critic,weaponValid ? -1 : invalidColor);					
				}
			}
			if(item.hasParam(ItemParam.DAMAGE)){
				itemDescriptions.get(descPos++).setText("伤害: "+String.valueOf(item.getParam(ItemParam.DAMAGE)),-1);
			}
			if(item.hasParam(ItemParam.MANA)){
				itemDescriptions.get(descPos++).setText("魔法: "+String.valueOf(item.getParam(ItemParam.MANA)),-1);
			}
			if(item.hasParam(ItemParam.DEXTERITY)){
				itemDescriptions.get(descPos++).setText("敏捷: "+String.valueOf(item.getParam(ItemParam.DEXTERITY)),-1);
			}
			if(item.hasParam(ItemParam.ARMOR)){
				itemDescriptions.get(descPos++).setText("护甲: "+String.valueOf(item.getParam(ItemParam.ARMOR)),-1);
			}
			if(item.hasParam(ItemParam.SPEED)){
				itemDescriptions.get(descPos++).setText("速度: "+String.valueOf(item.getParam(ItemParam.SPEED)),-1);
			}
			if(item.hasParam(ItemParam.LEVEL)){
				int lvl = item.getParam(ItemParam.LEVEL); 
				itemDescriptions.get(descPos++).setText("等级: "+String.valueOf(lvl),levelValid ? -1 : invalidColor);
			}
			// The two-handed line appears only without RANGE, so at most one of the two is shown
			// and nine labels are enough.
			if(item.hasParam(ItemParam.TWOHAND) && !item.hasParam(ItemParam.RANGE)){
				itemDescriptions.get(descPos++).setText("Two handed",twoHandValid ? -1 : invalidColor);
			}
			if(item.hasParam(ItemParam.RANGE)){
				itemDescriptions.get(descPos++).setText("范围: "+String.valueOf(item.getParam(ItemParam.RANGE)),-1);
			}
			if(!item.getDescription().equals("")){
				itemDescriptions.get(descPos++).setText(item.getDescription(), -1);
			}
		}
	}
	
	public void close() {
		for (int i = 0; i < itemDescriptions.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(itemDescriptions.get(i));
		}
		ctx.getLayerManager().getUserLayer().remove(itemFrame);
		ctx.getLayerManager().getUserLayer().remove(itemName);
	}

	public void showFrame(boolean show) {
		if(show){
			// Checking containment first keeps repeated show calls from adding the frame twice.
			if(!ctx.getLayerManager().getUserLayer().getContainedPlayables().contains(itemFrame)){
				ctx.getLayerManager().getUserLayer().addPlayable(itemFrame);
			}
		}else{
			ctx.getLayerManager().getUserLayer().remove(itemFrame);
		}
	}

	/**
	 * The bottom anchors lie 1.5 icons less in y, left and right ones an icon to either side; the
	 * right anchors lie 2.3 icons to the right, half an icon lower or higher.
	 */
	public V2d getBottomRight() {
		return new V2d(this.position.getX() + UIHelper.getIconSize().getX(), (int)(this.position.getY() - 1.5*UIHelper.getIconSize().getX()));
	}

	public V2d getBottomLeft() {
		return new V2d(this.position.getX() - UIHelper.getIconSize().getX(), (int)(this.position.getY() - 1.5*UIHelper.getIconSize().getX()));
	}

	public V2d getRightBottom() {
		return new V2d((int)(this.position.getX() + 2.3*UIHelper.getIconSize().getX()), (int)(this.position.getY() -0.5* UIHelper.getIconSize().getX()));
	}

	public V2d getRightTop() {
		return new V2d((int)(this.position.getX() + 2.3*UIHelper.getIconSize().getX()), (int)(this.position.getY() + 0.5*UIHelper.getIconSize().getX()));
	}

	public V2d getBottomCenter() {
		return new V2d(this.position.getX(), (int)(this.position.getY() - 1.5*UIHelper.getIconSize().getX()));
	}
}
