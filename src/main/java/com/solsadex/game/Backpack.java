/*
 * Keeps the player's 21-slot inventory, a gold counter and a full-screen panel for browsing items
 * and managing the team's units. Slots hold EmptyItem placeholders (id EMPTY) until addItem fills
 * the first free one. show lays out every slot, the factor icons, the equipment panel and one
 * button per MY_UNIT entity, then clicks the first unit so changeCurrentUnit fills the panel. Item
 * clicks go through itemClicked, which records currentItem and offers use and drop: use equips,
 * unequips or drinks the item, and drop sends it to the Gravepack. Every widget goes onto the user
 * layer through add so close can take it off again, and show and close must stay paired because
 * they add and subtract the same pause time.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.Item;
import com.solsadex.game.model.entities.Quest;
import com.solsadex.game.model.entities.Sentence;
import com.solsadex.game.model.items.EmptyItem;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Backpack implements ConversationFinishedListener, ItemsContainer {
	/**
	 * Id that marks an EmptyItem placeholder; getFirstEmptySlot and getItems test slots against
	 * it.
	 */
	private static final int EMPTY = 0;
	private TextLabel tutorialDamage;
	private TextLabel tutorialArmor;
	private TextLabel tutorialDexterity;
	/**
	 * Always backpackCapacity entries long. A slot is emptied by replacing its item with a new
	 * EmptyItem, never by removing it, so indexes stay stable for layout.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();
	private GameContext ctx;
	private ItemManager itemManager;
	/**
	 * Slot count; the constructor creates this many placeholders and show lays out this many
	 * slots.
	 */
	private int backpackCapacity = 21;
	private boolean shown = false;
	/**
	 * Every playable put on the user layer through add, so close can take them all off.
	 */
	private ArrayList<Playable> icons = new ArrayList<Playable>();
	/**
	 * Item last passed non-null to itemClicked; use and drop act on it.
	 */
	private Item currentItem;
	private ItemDescription itemDescription;
	private Button useItem;
	private Button dropItem;
	private int gold;
	private Scenario scenario;
	private HashMap<FactorType, Button> upgradeButtons = new HashMap<FactorType, Button>();
	private HashMap<FactorType, Number> factorsNumber = new HashMap<FactorType, Number>();
	private HashMap<FactorType, Icon> factorsIcons = new HashMap<FactorType, Icon>();
	/**
	 * Anchor computed in show from which the factor icons, item description and unit buttons are
	 * offset.
	 */
	private int x;
	private int y;
	private Icon selectorIcon;
	private ExUnit currentUnit;
	private HashMap<ExUnit, Button> unitButtons = new HashMap<ExUnit, Button>();
	private Gravepack gravepack;
	private ArrayList<TextLabel> paramLabels = new ArrayList<TextLabel>();
	private Button detachButton;
	private V2d characterPos;
	private Icon damageIcon;

	/**
	 * Fills every slot with a placeholder so the list has its fixed size before any addItem.
	 */
	public Backpack(GameContext ctx, ItemManager itemManager,
			Scenario scenario) {
		this.ctx = ctx;
		this.itemManager = itemManager;
		this.scenario = scenario;
		for (int i = 0; i < backpackCapacity; i++) {
			items.add(new EmptyItem(ctx));
		}
	}

	/**
	 * Drops the scenario and item manager, which addItem, drop and changeGold go through, so item
	 * and gold changes must not follow this call.
	 */
	public void release() {
		scenario = null;
		itemManager = null;
	}

	public void show(V2d screenSize, final Gravepack gravepack) {
		// A negative balance, possible through changeGold, is reset before display.
		if (gold < 0) {
			gold = 0;
		}
		
		int iconSize = UIHelper.getIconSize().getX();
		
		this.gravepack = gravepack;
		final ArrayList<Entity> team = ctx.getEntityManager().getEntities(
				EntityTypeDefinitions.MY_UNIT);
		// Showing again while open closes first, which undoes the earlier pause time and layer
		// mode so they don't accumulate.
		if (shown) {
			close(gravepack);
		}
		paramLabels.clear();
		ctx.getGameListener().setAdvertVisible(false);
		// Paired with the -30000 in close.
		ctx.getTaskExecutor().addPauseTime(30000);
		gravepack.close();
		shown = true;
		ctx.getLayerManager().setShowOnlyUserLayer(true);
		V2d center = V2d.div(screenSize, 2);
		Icon shadow = new Icon(ctx, new TextureInfo(SpecificPack.BACKPACK, 0),
				center, screenSize, false);
		add(shadow);
		int row = 0;
		int col = 0;
		final int w = (int) (UIHelper.getIconSize().getX() * 1.1);
		int h = (int) (UIHelper.getIconSize().getX() * 1.1);
		boolean vertical;
		if (screenSize.getX() < screenSize.getY()) {
			vertical = true;
		} else {
			vertical = false;
		}
		// Lay out the slots: 6 per row in portrait, two 3-wide columns of 6 rows in landscape
		for (int i = 0; i < backpackCapacity; i++) {
			// For 21 slots in landscape, slots 0–17 fill rows 0–5 of columns 0–2. At slot 18, row
			// reaches 6 and resets to 0 with col 3, so slots 18–20 land in row 0, columns 3–5.
			if (!vertical) {
				if (row != 6 && col == 3) {
					col = 0;
					row++;
				}
				if (row == 6) {
					row = 0;
					col = 3;
				}
			} else {
				// In portrait col wraps at 6, so 21 slots give three full rows and three slots in
				// row 3.
				if (col == 6) {
					col = 0;
					row++;
				}
			}
			// Columns step w right and rows step h down from screenSize.getY(), each slot centered
			// in its cell. With iconSize 100, w = h = 110, so slot (row 1, col 2) sits at (275,
			// height - 165).
			V2d pos = new V2d(col * w + w / 2, screenSize.getY() - row * h - h
					/ 2);
			col++;
			Item item = items.get(i);
			item.resize(UIHelper.getIconSize());
			item.setPosition(pos);
			ctx.getLayerManager().getUserLayer().addPlayable(item);
		}
		
		if (vertical) {
			y = screenSize.getY() - (w * 3); 
			x = w/2;                         
		} else {
			y = screenSize.getY();
			x = w * 3 + w /2;
		}
		
		V2d paramIconSize = new V2d(UIHelper.getIconSize().getX(), UIHelper.getIconSize().getX()/2);
		// Example with iconSize 100 and w = 110: paramY = y - 33 - 154 = y - 187, and the damage,
		// armor and dexterity icons sit at paramY - 50, paramY - 100 and paramY - 150.
		int paramY = (int) (this.y - UIHelper.getIconSize().getX()/3 - 1.4 * w);		
		damageIcon = new Icon(ctx, new TextureInfo(SpecificPack.FACTORS, 1), 
				new V2d(x, paramY - UIHelper.getIconSize().getX()/2), false);
		Icon armorIcon = new Icon(ctx, new TextureInfo(SpecificPack.FACTORS, 0), 
				new V2d(x, paramY - UIHelper.getIconSize().getX()), false);
		Icon dexterityIcon = new Icon(ctx, new TextureInfo(SpecificPack.FACTORS, 2), 
				new V2d(x, (int)(paramY - 1.5 * UIHelper.getIconSize().getX())), false);
		
		damageIcon.getSpriteModel().setRequestedSize(paramIconSize);
		armorIcon.getSpriteModel().setRequestedSize(paramIconSize);
		dexterityIcon.getSpriteModel().setRequestedSize(paramIconSize);
		
		add(damageIcon);
		add(armorIcon);
		add(dexterityIcon);
		
		Number damageNumber = new Number(ctx, 
				new V2d((int)(iconSize * 2/3.0), 0), 0, FontType.BLACK, iconSize/2, false);
		Number armorNumber = new Number(ctx, 
				new V2d((int)(iconSize * 2/3.0), 0), 0, FontType.BLACK, iconSize/2, false);
		Number dexterityNumber = new Number(ctx, 
				new V2d((int)(iconSize * 2/3.0), 0), 0, FontType.BLACK, iconSize/2, false);
		
		// The damage entry stays keyed by FactorType.DAMAGE even for mana users;
		// updateCurretUnitFactors and onUpgrade redirect it to mana.
		factorsNumber.put(FactorType.DAMAGE, damageNumber);
		factorsNumber.put(SpecificFactors.ARMOR, armorNumber);
		factorsNumber.put(SpecificFactors.DEXTERITY, dexterityNumber);

		factorsIcons.put(FactorType.DAMAGE, damageIcon);
		factorsIcons.put(SpecificFactors.ARMOR, armorIcon);
		factorsIcons.put(SpecificFactors.DEXTERITY, dexterityIcon);

		dexterityIcon.add(dexterityNumber);
		damageIcon.add(damageNumber);
		armorIcon.add(armorNumber);
		
		selectorIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 6), V2d.V0, false);
		add(selectorIcon);
		
		int itemY = (int) (paramY - 2.9 * UIHelper.getIconSize().getX());
		int itemX = this.x + UIHelper.getIconSize().getX();
		this.itemDescription = new ItemDescription(ctx, new V2d(itemX, itemY));
		this.itemDescription.showFrame(false);

		this.useItem = new Button(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, 2),
				this.itemDescription.getBottomRight(), false);
		this.dropItem = new Button(ctx, new TextureInfo(
				SpecificPack.UI_CONTROLLS, 7),
				this.itemDescription.getBottomLeft(), false);
		this.useItem.setSize(UIHelper.getIconSize());
		this.dropItem.setSize(UIHelper.getIconSize());

		this.useItem.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				use();
				return true;
			}
		});

		this.dropItem.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				drop();
				return true;
			}
		});
		
		// One upgrade button per entry in factorsNumber, placed 2 * iconSize right of its factor
		// icon; each listener captures its own factor.
		for (final FactorType factor : factorsNumber.keySet()) {
			Button button = new Button(ctx, new TextureInfo(SpecificPack.UI_ICONS, 10), 
					V2d.add(factorsIcons.get(factor).getSpriteModel().getPosition(), new V2d(2*iconSize, 0)), false);
			button.getSpriteModel().setRequestedSize(UIHelper.getScaledIconSize(0.5));
				
			this.upgradeButtons.put(factor, button);
			this.upgradeButtons.get(factor).setOnClickListener(new UpgradeFactorListener(factor));
			add(button);
		}
		
		V2d characterSize = new V2d(UIHelper.getIconSize().getX() * 3, UIHelper.getIconSize().getX() * 5);
		Icon characterItems = new Icon(ctx, new TextureInfo(SpecificPack.CHARACTER_ITEMS, 0), 
				new V2d((int)(screenSize.getX() - UIHelper.getIconSize().getX()*1.5), (int)(y - UIHelper.getIconSize().getX()*2.5)), false);
		characterItems.getSpriteModel().setRequestedSize(characterSize);
		add(characterItems);
		// Center of the character panel; setUnitItemPosition places equipped items relative to it,
		// as are the labels and the detach button.
		characterPos = characterItems.getSpriteModel().getPosition();
		
		// Five labels for life, level, gold and experience, which may wrap onto the fifth;
		// updateParamLabels writes them by index.
		for (int i=0;i<5;i++) {
			TextLabel textLabel = new TextLabel(ctx, new TextInfo("", iconSize/3, -1), 
					V2d.add(characterPos, new V2d((int)(-1.5*iconSize), -2*iconSize - i*iconSize/3)));
			paramLabels.add(textLabel);
			add(textLabel);
		}

		detachButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 11), V2d.add(characterPos, new V2d(iconSize, iconSize*2)), false);
		detachButton.setSize(UIHelper.getIconSize());
		// Closes the panel and starts a one-sentence conversation with the first team unit;
		// onConversationFinished receives the answer and acts on currentUnit.
		detachButton.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				close(gravepack);
				
				ArrayList<Sentence> sentences = new ArrayList<Sentence>();
				sentences.add(new Sentence(false, "Do you want to detach the character? Once its done, it can't be undone"));
				Quest fakeQuest = new Quest(sentences);
				new Conversation(ctx, fakeQuest, team.get(0), scenario, Backpack.this);
				
				return true;
			}
		});
		
		add(detachButton);
		
		// Must come after every widget above, because clicking the first unit button runs
		// changeCurrentUnit, which uses damageIcon, the detach button, selectorIcon, the labels
		// and the upgrade buttons.
		for (int j = 0; j < team.size(); j++) {
			final ExUnit unit = (ExUnit) team.get(j);
			V2d pos = new V2d((int) (x - iconSize / 6 + (iconSize / 1.5) * j), (int) (y - iconSize / 1.8 - iconSize));
			Button unitButton = new Button(ctx, unit.getTextureInfo(unit.getUnitState()), pos, false);
			unitButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());

			this.unitButtons.put(unit, unitButton);
			unitButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public boolean onClick() {
					changeCurrentUnit(unit);
					return true;
				}
			});
			
			add(unitButton);
			
			if (j == 0) {
				unitButton.click();
			}
		}
		
		Tutorial tutorial = scenario.getTutorial();
		
		// Hint labels appear while the tutorial reports the first backpack opening; otherwise
		// labels left from an earlier show are taken off.
		if (tutorial != null && tutorial.isBackpackFirstShown()) {
			int fontSize = UIHelper.getIconSize().getX()/3;
			TextInfo damageTxt = new TextInfo("<-力量", fontSize, -1, null, false, 0, true);
			TextInfo armorTxt = new TextInfo("<-护甲", fontSize, -1, null, false, 0, true);
			TextInfo dexterityTxt = new TextInfo("<-敏捷", fontSize, -1, null, false, 0, true);
			
			tutorialDamage = new TextLabel(ctx, damageTxt, V2d.add(damageIcon.getSpriteModel().getPosition(), new V2d(iconSize, 0)));
			add(tutorialDamage);

			tutorialArmor = new TextLabel(ctx, armorTxt, V2d.add(armorIcon.getSpriteModel().getPosition(), new V2d(iconSize, 0)));
			add(tutorialArmor);

			tutorialDexterity = new TextLabel(ctx, dexterityTxt, V2d.add(dexterityIcon.getSpriteModel().getPosition(), new V2d(iconSize, 0)));
			add(tutorialDexterity);
		} else {
			remove(tutorialDamage);
			remove(tutorialArmor);
			remove(tutorialDexterity);
		}
	}
	
	/**
	 * Mages get a different damage texture, and units that must survive lose the detach button.
	 * Selection is cleared and the old unit's equipment hidden before currentUnit is replaced,
	 * since hideUnitItems reads currentUnit. Then the new unit's equipped items, totals, labels
	 * and upgrade buttons are drawn.
	 */
	private void changeCurrentUnit(ExUnit unit) {
		if (unit.getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
			damageIcon.setTexture(new TextureInfo(SpecificPack.FACTORS, 3));
		} else {
			damageIcon.setTexture(new TextureInfo(SpecificPack.FACTORS, 1));
		}
		
		if (unit.needToSurvive()) {
			remove(detachButton);
		} else {
			add(detachButton);
		}
		
		itemClicked(null);
		hideUnitItems();
		currentUnit = unit;
		updateCurretUnitFactors();
		selectorIcon.setPosition(unitButtons.get(unit).getSpriteModel().getPosition());
		selectorIcon.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
		for (int k = 0; k < ExUnit.unitItemTypes.size(); k++) {
			Item item = unit.getItem(ExUnit.unitItemTypes.get(k));
			if (item != null) {
				setUnitItemPosition(item, characterPos);
				ctx.getLayerManager().getUserLayer().addPlayable(item);				
			}
		}
		updateParamLabels(unit);
		updateUpgradeButtons();
	}

	private void updateParamLabels(ExUnit unit) {
		paramLabels.get(0).setText("生命: " + roundValue(unit.getLife()) + "/" + roundValue(unit.getFactor(FactorType.MAX_LIFE)));
		paramLabels.get(1).setText("等级: " + String.valueOf(unit.getLevel()));
		paramLabels.get(2).setText("金币: " + roundValue(gold));

		// Measures xp and the rounded goal side by side without the slash; over 11 characters the
		// goal moves to the fifth label. For example, xp 1234567 with goal 9999999 gives
		// "12345679999k", 12 characters, so the line splits.
		String xpString = String.valueOf(unit.getXp()) + roundValue(unit.getXpLevel());
		if (xpString.length() > 11) {
			paramLabels.get(3).setText("经验: " + String.valueOf(unit.getXp()));
			paramLabels.get(4).setText("/" + roundValue(unit.getXpLevel()));
		} else {
			paramLabels.get(3).setText("经验: " + String.valueOf(unit.getXp()) + "/" + roundValue(unit.getXpLevel()));
			paramLabels.get(4).setText("");
		}
	}

	/**
	 * Values above 10000 show in whole thousands, truncated: 10000 stays "10000", while 15999
	 * becomes "15k".
	 */
	private String roundValue(int value) {
		return value > 10000 ? String.valueOf(value/1000) + "k" : String.valueOf(value);
 	}

	/**
	 * Forwards a click to onUpgrade with the factor it was built for.
	 */
	private class UpgradeFactorListener implements OnClickListener {
		
		private FactorType factor;
		
		public UpgradeFactorListener(FactorType factor) {
			this.factor = factor;
		}

		@Override
		public boolean onClick() {
			onUpgrade(factor);
			return true;
		}
	}
	
	/**
	 * Spends one level point on +1 to the chosen factor, then recomputes max life from all factors
	 * and refills life to it, so an upgrade also fully heals. updateUpgradeButtons shows these
	 * buttons only while points remain.
	 */
	private void onUpgrade(FactorType factor) {
		FactorType type = factor;
		// Units with mana upgrade max mana instead of damage
		if (factor == FactorType.DAMAGE && currentUnit.hasFactor(SpecificFactors.MAX_MANA)) {
			type = SpecificFactors.MAX_MANA;
		}
		
		currentUnit.changeFactor(type, 1);
		currentUnit.changeFactor(SpecificFactors.LEVEL_POINTS, -1);
		
		double newMaxLife = ExUnit.calculateMaxLife(ctx, currentUnit.getId(), currentUnit.getFactors());
		currentUnit.setFactor(FactorType.MAX_LIFE, (int)newMaxLife);
		currentUnit.setFactor(FactorType.LIFE, (int)newMaxLife);
		
		updateParamLabels(currentUnit);
		updateCurretUnitFactors();
		updateUpgradeButtons();
	}

	/**
	 * Each button shows the remaining point count. Old children are cleared first so numbers don't
	 * stack, and with no points the buttons leave the layer.
	 */
	protected void updateUpgradeButtons() {
		int levelPoints = currentUnit.getFactor(SpecificFactors.LEVEL_POINTS);
		
		if (levelPoints > 0) {
			for (Button button : upgradeButtons.values()) {
				button.removeAllPlayables();
				button.add(new Number(ctx, new V2d(), levelPoints, FontType.BLACK, UIHelper.getIconSize().getX()/2, true, false));
				add(button);
			}
		} else {
			for (Button button : upgradeButtons.values()) {
				button.removeAllPlayables();
				remove(button);
			}
		}
	}

	/**
	 * Totals are the base factors plus the params of every equipped item. The damage slot shows
	 * mana instead whenever the mana total is positive: base max mana 5 plus an amulet with mana 3
	 * shows 8 whatever the damage.
	 */
	protected void updateCurretUnitFactors() {
		int damage = currentUnit.getFactor(FactorType.DAMAGE);
		int armor = currentUnit.getFactor(SpecificFactors.ARMOR);
		int dexterity = 0;
		dexterity = currentUnit.getFactor(SpecificFactors.DEXTERITY);
		int mana = 0;
		if (currentUnit.hasFactor(SpecificFactors.MAX_MANA)) {
			mana = currentUnit.getFactor(SpecificFactors.MAX_MANA);
		}
		
		for (Item item : currentUnit.getItems().values()) {
			if (item.hasParam(ItemParam.DAMAGE)) {
				damage += item.getParam(ItemParam.DAMAGE);
			}
			
			if (item.hasParam(ItemParam.ARMOR)) {
				armor += item.getParam(ItemParam.ARMOR);
			}

			if (item.hasParam(ItemParam.MANA)) {
				mana += item.getParam(ItemParam.MANA);
			}

			if (item.hasParam(ItemParam.DEXTERITY)) {
				dexterity += item.getParam(ItemParam.DEXTERITY);
			}
		}
		
		factorsNumber.get(FactorType.DAMAGE).setNumber(mana > 0 ? mana : damage);
		factorsNumber.get(SpecificFactors.ARMOR).setNumber(armor);
		factorsNumber.get(SpecificFactors.DEXTERITY).setNumber(dexterity);
	}

	/**
	 * Takes the current unit's equipment views off the layer; does nothing before a unit is
	 * chosen.
	 */
	protected void hideUnitItems() {
		if (currentUnit == null) {
			return;
		}
		
		for (int k = 0; k < ExUnit.unitItemTypes.size(); k++) {
			Item item = currentUnit.getItem(ExUnit.unitItemTypes.get(k));
			ctx.getLayerManager().getUserLayer().remove(item);
		}
	}
	
	/**
	 * Places an equipped item on the character figure by type, relative to its center. With
	 * iconSize 100 a weapon goes to offset (-71, -22) and a shield to (71, -22). Other types keep
	 * their position but are still resized and lose their frame.
	 */
	public static void setUnitItemPosition(Item itemView, V2d characterPos) {
		int iconSize = UIHelper.getIconSize().getX();

		itemView.showFrame(false);
		if (itemView.getType() == ItemType.WEAPON) {
			itemView.setPosition(V2d.add(characterPos, new V2d((int)(iconSize * -0.719), (int)(iconSize * -0.229))));
		} else if (itemView.getType() == ItemType.SHIELD) {
			itemView.setPosition(V2d.add(characterPos, new V2d((int)(iconSize * 0.719), (int)(iconSize * -0.229))));
		} else if (itemView.getType() == ItemType.HELMET) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, iconSize * 2)));
		} else if (itemView.getType() == ItemType.ARMOR) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int)(iconSize * 0.85))));
		} else if (itemView.getType() == ItemType.AMULET) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int)(iconSize * -1.28))));
		}

		itemView.resize(UIHelper.getIconSize());
	}

	/**
	 * Reverses show: pause time, layer mode and advert visibility, then removes slots, equipment
	 * and every tracked widget, and shows the gravepack again.
	 */
	void close(Gravepack gravepack) {
		ctx.getTaskExecutor().addPauseTime(-30000);
		ctx.getLayerManager().setShowOnlyUserLayer(false);
		hideUnitItems();
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(items.get(i));
		}
		for (int i = 0; i < icons.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(icons.get(i));
		}
		this.itemDescription.close();
		ctx.getGameListener().setAdvertVisible(true);
		shown = false;
		gravepack.show();
	}

	/**
	 * Potions are consumed: HP ones if increaseLife accepts them, mana ones only for units with
	 * max mana. Both branches return early, so a potion with HP or MANA is never equipped.
	 */
	private void use() {
		if (currentItem.getType() == ItemType.POTION) {
			if (currentItem.hasParam(ItemParam.HP)) {
				if (this.currentUnit.increaseLife(currentItem
						.getParam(ItemParam.HP))) {
					updateParamLabels(currentUnit);
					drop();
				} else {
					ctx.getNotificationsManager().showNotification("HP_IS_FULL", GS.NOTIFICATION_SHORT_TIME);
				}
				return;
			} else if (currentItem.hasParam(ItemParam.MANA)) {
				if (this.currentUnit.hasFactor(SpecificFactors.MAX_MANA)) {
					if (this.currentUnit.getFactor(SpecificFactors.MANA) < this.currentUnit.getFactor(SpecificFactors.MAX_MANA)) {
						// The refill is capped to the missing mana: with max 50, current 40 and a
						// 25 potion, only 10 is added.
						int manaDelta = this.currentUnit.getFactor(SpecificFactors.MAX_MANA) - this.currentUnit.getFactor(SpecificFactors.MANA);
						
						if (currentItem.getParam(ItemParam.MANA) > manaDelta) {
							this.currentUnit.changeFactor(SpecificFactors.MANA, manaDelta);
						} else {
							this.currentUnit.changeFactor(SpecificFactors.MANA, currentItem.getParam(ItemParam.MANA));
						}
						drop();
					} else {
						ctx.getNotificationsManager().showNotification("MANA_IS_FULL", GS.NOTIFICATION_SHORT_TIME);
					}
				}
				return;
			}
		}
		
		// A backpack item is equipped: its slot gets a placeholder, and any item it displaced goes
		// into that same slot. Otherwise the item is already equipped and moves into the first
		// free slot, staying equipped if none is free.
		if (items.contains(currentItem)) {
			this.useItem.setTextureInfo(new TextureInfo(
					SpecificPack.UI_CONTROLLS, 0));
			Item previousItem = currentUnit.setItem(currentItem);

			// Must run before previousItem is placed, since putItemInSlot looks up this
			// placeholder's index.
			Item slot = setEmptyItem(currentItem);
			
			setUnitItemPosition(currentItem, characterPos);
			
			ctx.getLayerManager().getUserLayer().remove(currentItem);
			ctx.getLayerManager().getUserLayer().addPlayable(currentItem);
			
			if (previousItem != null) {
				putItemInSlot(previousItem, slot);
				previousItem.showFrame(true);
			}
		} else {
			int idx = getFirstEmptySlot();
			if (idx != -1) {
				this.useItem.setTextureInfo(new TextureInfo(
						SpecificPack.UI_CONTROLLS, 2));
				putItemInSlot(currentItem, items.get(idx));
				currentUnit.removeItem(currentItem.getType());
				currentItem.showFrame(true);
			}
		}
		// Re-selecting refreshes the description and swaps the use button texture for the item's
		// new place.
		updateCurretUnitFactors();
		itemClicked(currentItem);
	}

	/**
	 * emptyItem must be in items. The item takes its index and position, and the placeholder
	 * leaves the layer.
	 */
	private void putItemInSlot(Item item, Item emptyItem) {
		item.setPosition(new V2d(emptyItem.getSpriteModel().getPosition()));
		item.resize(UIHelper.getIconSize());
		int idx = items.indexOf(emptyItem);
		items.set(idx, item);
		icons.remove(item);
		ctx.getLayerManager().getUserLayer().remove(emptyItem);
	}

	/**
	 * item must be in items. A new placeholder takes its index and position, goes on the layer,
	 * and is returned so use can fill it.
	 */
	private Item setEmptyItem(Item item) {
		int idx = this.items.indexOf(item);
		Item emptyItem = new EmptyItem(ctx);
		emptyItem.resize(UIHelper.getIconSize());
		emptyItem.setPosition(item.getSpriteModel().getPosition());
		ctx.getLayerManager().getUserLayer().addPlayable(emptyItem);
		items.set(idx, emptyItem);
		return emptyItem;
	}

	/**
	 * Removes currentItem, which must be non-null, from the backpack or from the unit, then hands
	 * non-potions to the gravepack; potions are just discarded, which is how use consumes them.
	 * Quest readiness is rechecked because the inventory changed.
	 */
	private void drop() {
		if (items.contains(currentItem)) {
			setEmptyItem(currentItem);
		} else {
			this.currentUnit.removeItem(currentItem.getType());
			updateCurretUnitFactors();
		}

		remove(currentItem);
		// itemClicked(null) leaves currentItem set, so the lines below can still use it.
		itemClicked(null);
		if (currentItem.getType() != ItemType.POTION) {
			currentItem.showFrame(true);
			gravepack.addItem(currentItem);
		}
		currentItem = null;
		
		scenario.updateAllQuestReady();
	}

	/**
	 * A non-null item needs currentUnit set, since the requirement checks run against it. Passing
	 * null only hides the description and keeps currentItem.
	 */
	@Override
	public void itemClicked(Item item) {
		remove(useItem);
		remove(dropItem);
		for (int i = 0; i < this.items.size(); i++) {
			items.get(i).select(false);
		}
		for (int i = 0; i < this.items.size(); i++) {
			items.get(i).select(false);
		}
		
		if (currentUnit != null) {
			for (int k = 0; k < ExUnit.unitItemTypes.size(); k++) {
				Item unitItem = currentUnit.getItem(ExUnit.unitItemTypes.get(k));
				if (unitItem != null) {
					unitItem.select(false);
				}
			}
		}

		if (item != null) {
			item.select(true);
			// Texture 0 marks an equipped item, which use unequips; texture 2 marks a backpack
			// item, which use equips.
			if (items.contains(item) == false) {
				this.useItem.setTextureInfo(new TextureInfo(
						SpecificPack.UI_CONTROLLS, 0));
			} else {
				this.useItem.setTextureInfo(new TextureInfo(
						SpecificPack.UI_CONTROLLS, 2));
			}
			this.itemDescription.setItem(item,
					this.currentUnit.checkTypeRequirement(item),
					this.currentUnit.checkLevelRequirement(item),
					this.currentUnit.checkTwoHandRequirement(item));
			this.itemDescription.showFrame(true);

			currentItem = item;
			add(dropItem);
			// Drop is always offered; use only when the unit accepts the item.
			if (this.currentUnit.isValidItem(item)) {
				add(useItem);
			}
		} else {
			this.itemDescription.showFrame(false);
			this.itemDescription.setItem(null);
		}
	}

	/**
	 * Lowest index holding a placeholder, or -1 when every slot is taken.
	 */
	private int getFirstEmptySlot() {
		for (int i = 0; i < this.items.size(); i++) {
			Item item = items.get(i);
			if (item.getId() == EMPTY) {
				return i;
			}
		}
		return -1;
	}



	/**
	 * Gold never takes a slot and always reports true; it adds nextInt of the item's VALUE plus
	 * one. Other items go into the first free slot without being positioned or put on the layer,
	 * and the next show lays them out. False means the backpack is full.
	 */
	public boolean addItem(Item newItem) {		
		boolean added = true;
		if (newItem.getType() == ItemType.GOLD) {
			gold += RandomGenerator.nextInt(newItem.getParam(ItemParam.VALUE)) + 1;
			scenario.updateAllQuestReady();
		} else {
			int idx = getFirstEmptySlot();
			if (idx != -1) {
				items.set(idx, newItem);
				newItem.setItemContainer(this);
				scenario.updateAllQuestReady();
			} else {
				added = false;
			}
		}
				
		return added;
	}

	/**
	 * Builds the item through itemManager, so it cannot run after release.
	 */
	public boolean addItem(Integer id) {
		return addItem(itemManager.createItemById(id));
	}

	/**
	 * Puts a playable on the user layer once and tracks it in icons for close.
	 */
	private Playable add(Playable playable) {
		if (icons.contains(playable) == false) {
			icons.add(playable);
			ctx.getLayerManager().getUserLayer().addPlayable(playable);
		}
		return playable;
	}

	/**
	 * Untracks the playable and takes it off the layer; used for both widgets and items.
	 */
	private void remove(Playable playable) {
		icons.remove(playable);
		ctx.getLayerManager().getUserLayer().remove(playable);
	}

	public boolean isVisible() {
		return shown;
	}

	/**
	 * Replaces only the first slot with this id by a new placeholder; the layer is not touched
	 * here.
	 */
	public void removeItem(Integer id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) {
				items.set(i, new EmptyItem(ctx));
				break;
			}
		}
	}

	public boolean hasItem(Integer id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts slots: each matching slot adds one.
	 */
	public int countItem(Integer id) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() == id) {
				count++;
			}
		}
		
		return count;
	}

	/**
	 * May drive gold negative; getGold reports that as zero and show resets it.
	 */
	public void changeGold(int gold) {
		this.gold += gold;	
		scenario.updateAllQuestReady();
	}
	
	public int getGold() {
		return gold < 0 ? 0 : gold;
	}

	/**
	 * New list holding occupied slots only.
	 */
	public ArrayList<Item> getItems() {
		ArrayList<Item> validItems = new ArrayList<Item>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId() != EMPTY) {
				validItems.add(items.get(i));
			}
		}
			
		return validItems;
	}
	
	/**
	 * The live slot list including placeholders; changes to it change the backpack.
	 */
	public ArrayList<Item> getAllItems() {
		return items; 
	}

	public int getCapacity() {
		return backpackCapacity;
	}

	/**
	 * Answer to the detach conversation. On true, the current unit loses its button and selector
	 * and becomes an NPC unit, and the scenario refreshes its select-all button.
	 */
	@Override
	public void onConversationFinished(boolean status) {
		if (status == true) {
			remove(unitButtons.get(currentUnit));
			
			currentUnit.changeType(EntityTypeDefinitions.NPC_UNIT);
			currentUnit.removeSelector();
			scenario.refreshSelectAllButton();
		}
	}
}
