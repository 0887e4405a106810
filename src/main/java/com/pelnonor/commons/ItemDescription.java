/*
 * Builds a modal item card on the popup layer: a screen-sized shadow, a frame, an enlarged copy of
 * the item's view, up to two name lines, a close button and six stat lines filled in a fixed
 * order. The constructor does all layout and adds every part, so the card shows as soon as it is
 * built. Every position derives from one anchor near the screen center and from iconSize, which
 * lets the getters and addButton line up with the frame. Closing clears the whole popup layer.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.TextUtil;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Locale;

public class ItemDescription {	
	/**
	 * Six labels stacked on y; stat lines fill them from index 0 and unused ones keep empty text.
	 */
	private ArrayList<TextLabel> itemDescriptions = new ArrayList<>();
	private GameContext ctx; 
	private ItemView itemView;
	private V2d screenSize; 
	/**
	 * 1.5 times the UI icon width, e.g. 64 gives 96; every size and offset below scales from it.
	 */
	protected int iconSize;
	private V2d position;
	private Icon shadow, itemFrame;
	private TextLabel itemName, itemName2;
	private V2d frameSize;
	private Button closeButton;
	
	public ItemDescription(final GameContext ctx, ItemView view, boolean highlightName, boolean highlightLevel, boolean highlightTwoHanded){
		this.ctx = ctx;  
		Item item = view.getItem();
		// A separate view of the same item is shown, so resizing and moving it here leaves the
		// caller's view where it was.
		itemView = new ItemView(ctx, item); 
		String language = ctx.getFilesManager().readSetting("language", ""); 
		Locale locale = LogicGS.getLocale(language);
		boolean wideCharacters = LogicGS.wideCharacters(language);
		
		item = itemView.getItem();
		screenSize = ctx.getLayerManager().getScreenSize();  
		int minimalSize = UIHelper.getIconSize().getX();
		iconSize = (int)(1.5 * minimalSize);
		int x = screenSize.getX() / 2;
		int y = screenSize.getY() / 2; 	
		// Anchor is the screen center shifted by half the base icon width on y.
		y += UIHelper.getIconSize().getX() / 2;
		position = new V2d(x, y); 		
		itemView.setPosition(new V2d(position.getX() + iconSize, (int)(position.getY() - iconSize * 0.5)));
		itemView.resize(new V2d((int)(iconSize * 1.5)));
		
		TextureInfo textureInfo = new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW);
		V2d pos = V2d.div(screenSize, 2);
		V2d size = V2d.add(screenSize, 4);
		shadow = new Icon(ctx, textureInfo, pos, size, false);  
		
		// With iconSize 96 this is (int)36.9 = 36.
		int fontSize = (int)(iconSize / 2.6); 
		
		// The name wraps at 15 characters per line, or 7 for wide-character languages; only the
		// first two lines are ever shown.
		String twoLine[] = TextUtil.wrapText(item.getName(), wideCharacters ? 7 : 15, locale).split("\n"); 
		if(twoLine.length > 2){
			// name does not fit in two lines: wrap with longer lines and a smaller font
			twoLine = TextUtil.wrapText(item.getName(), wideCharacters ? 11 : 22, locale).split("\n");
			fontSize = iconSize / 4;
		}	
		
		TextInfo textInfo = new TextInfo("", fontSize, -1);	
		pos = V2d.add(position, new V2d(-(int)(iconSize * 1.7), (int)(iconSize * 1.4))); 
		itemName = new TextLabel(ctx, textInfo, pos);
		
		textInfo = new TextInfo("", fontSize, -1);	
		pos = V2d.add(position, new V2d(-(int)(iconSize * 1.7), iconSize * 1)); 
		itemName2 = new TextLabel(ctx, textInfo, pos);
		
		// Description font starts at a quarter icon size; German dexterity items get iconSize/4.5,
		// and a description over 45 characters overrides both with iconSize/5 and longer lines.
		fontSize = iconSize / 4;	
		if(item.hasParam(ItemParam.DEXTERITY) && language.equals("de"))
			fontSize = (int) (iconSize / 4.5);

		int lineLength = 15;
		if(item.getDescription().length() > 45){
			fontSize = iconSize / 5;
			lineLength = 20;
		}

		// Compound assignment truncates the double back to int: 15 becomes 7 and 20 becomes 10.
		if(wideCharacters)
			lineLength /= 2.0;
		for (int i = 0; i < 6; i++) { 
			textInfo = new TextInfo("", fontSize, -1);
			// Rows step by iconSize/3.5 on y; with 96 the offsets are 48, 20, -6, -34 and so on.
			pos = V2d.add(position, new V2d(-(int)(iconSize * 1.7), (int)(iconSize * 0.5 - iconSize * i /3.5))); 
			itemDescriptions.add(new TextLabel(ctx, textInfo, pos));
		}	

		textureInfo = new TextureInfo(RpgPack.FRAME, 0);  
		itemFrame = new Icon(ctx, textureInfo, position, false);
        // 384 by 288 for iconSize 96.
        frameSize = new V2d(iconSize * 4, iconSize * 3);
		itemFrame.getSpriteModel().setRequestedSize(frameSize);				
		
		textureInfo = new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CLOSE);  
		pos = getRightTop();
		closeButton = new Button(ctx, textureInfo, pos, false);
		closeButton.setSize(new V2d((int)(iconSize * 0.7)));
		// The close button clears the whole popup layer, so buttons added through addButton
		// disappear with the card.
		closeButton.setOnClickListener(new OnClickListener() {			
			public boolean onClick() {
				close();
				return true;
			}
		});
			
		NotificationsManager nm = ctx.getNotificationsManager();
		
		// highlightName picks -1, otherwise -65536; the same flag also colors the weapon type
		// line.
		itemName.setText(twoLine[0], highlightName ? -1 : -65536);
		if(twoLine.length > 1)
			itemName2.setText(twoLine[1], highlightName ? -1 : -65536); 
		
		int line = 0;
		// The critical value appears only as a suffix on the weapon type line.
		String criticValue = item.hasParam(ItemParam.CRITIC) ? " +" + item.getParam(ItemParam.CRITIC) : "";
		// SUBTYPE is used as an ordinal into WeaponType, and that constant's text is the string
		// key looked up.
		if(item.getType() == ItemType.WEAPON && item.hasParam(ItemParam.SUBTYPE)){
			itemDescriptions.get(line).setText(nm.getString("type") + ": " + 
					nm.getString(WeaponType.values()[item.getParam(ItemParam.SUBTYPE)].toString()) + criticValue, highlightName ? -1 : -65536);
			line++;
		}
		
		if(item.hasParam(ItemParam.DAMAGE)){
			itemDescriptions.get(line).setText(nm.getString("damage") + ": " + item.getParam(ItemParam.DAMAGE), -1);
			line++;
		}
		
		if(item.hasParam(ItemParam.MANA)){
			itemDescriptions.get(line).setText(nm.getString("mana") + ": " + item.getParam(ItemParam.MANA), -1);
			line++;
		}
		
		if(item.hasParam(ItemParam.DEXTERITY)){
			itemDescriptions.get(line).setText(nm.getString("dexterity") + ": " + item.getParam(ItemParam.DEXTERITY), -1);
			line++;
		}
		
		if(item.hasParam(ItemParam.ARMOR)){
			itemDescriptions.get(line).setText(nm.getString("armor") + ": " + item.getParam(ItemParam.ARMOR), -1);
			line++;
		}	
		
		if(item.hasParam(ItemParam.SPEED)){
			itemDescriptions.get(line).setText(nm.getString("speed") + ": " + item.getParam(ItemParam.SPEED), -1);
			line++;
		}		
		
		if(item.hasParam(ItemParam.LEVEL)){
			int level = item.getParam(ItemParam.LEVEL); 
			// highlightLevel chooses between the same two values as the name.
			itemDescriptions.get(line++).setText(nm.getString("level") + ": " + level, highlightLevel ?  -1 : -65536);
		}		
		 
		// Ranged items skip the two-handed line and show their range instead.
		if(item.hasParam(ItemParam.TWOHAND) && !item.hasParam(ItemParam.RANGE)){
			itemDescriptions.get(line++).setText(nm.getString("two_handed"), highlightTwoHanded ? -1 : -65536);
		}
		
		if(item.hasParam(ItemParam.RANGE))			
			itemDescriptions.get(line++).setText(nm.getString("range") + ": " + item.getParam(ItemParam.RANGE), -1);		
		
		// Spell protection is appended to the free description, joined by a space only when the
		// description is not empty; the result is wrapped into one label with newlines inside it.
		String text = item.getDescription();
		if(item.hasParam(ItemParam.SPELL_PROTECTION))
			text += (text.equals("") ? "" : " ") + nm.getString("spell_protection") + ": " + item.getParam(ItemParam.SPELL_PROTECTION) + "%";		
		if(!text.equals(""))
			itemDescriptions.get(line++).setText(TextUtil.wrapText(text, lineLength, locale), -1);
		
		// Parts are added shadow first and description labels last.
		ctx.getLayerManager().getPopupLayer().addPlayable(shadow);
		ctx.getLayerManager().getPopupLayer().addPlayable(itemFrame);
		ctx.getLayerManager().getPopupLayer().addPlayable(itemName);
		ctx.getLayerManager().getPopupLayer().addPlayable(itemName2);
		ctx.getLayerManager().getPopupLayer().addPlayable(closeButton);
		ctx.getLayerManager().getPopupLayer().addPlayable(itemView);
		for (int i = 0; i < itemDescriptions.size(); i++) {
			ctx.getLayerManager().getPopupLayer().addPlayable(itemDescriptions.get(i));
		}

	}
	
	/**
	 * Clears every playable on the popup layer, including ones placed there by other code.
	 */
	public void close(){
		ctx.getLayerManager().getPopupLayer().clear();
	}

	/**
	 * Bottom slots sit two icon sizes lower on y, one icon size left, centered or right; anchor
	 * (400, 260) with iconSize 96 gives bottom-left (304, 68).
	 */
	public V2d getBottomRight(){	
		return new V2d(position.getX() + iconSize, position.getY() - iconSize * 2);
	}
	
	public V2d getBottomLeft(){
		return new V2d(position.getX() - iconSize, position.getY() - iconSize * 2);
	}
	
	public V2d getBottomCenter(){
		return new V2d(position.getX(), position.getY() - iconSize * 2);
	}
	
	/**
	 * Anchor (400, 260) with iconSize 96 gives (544, 356).
	 */
	public V2d getRightTop(){				 
		return new V2d((int)(position.getX() + iconSize * 1.5), position.getY() + iconSize * 1);		
	}
	
	/**
	 * n of 0, 1 or 2 picks the left, center or right slot; any other n keeps the button's current
	 * position, but it is still sized and added.
	 */
	public void addButton(Button button, int n){
		button.setSize(new V2d(iconSize));
		if(n == 0)
			button.setPosition(getBottomLeft());
		else if(n == 1)
			button.setPosition(getBottomCenter());		
		else if(n == 2)
			button.setPosition(getBottomRight());
		ctx.getLayerManager().getPopupLayer().addPlayable(button);
	}
	
}
