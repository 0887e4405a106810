package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicHelper;
import com.pelnonor.logic.RpgFactors;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Class FTBackpack.
 */
public abstract class FTBackpack extends Backpack implements ItemsContainer, LevelPoints {
	/** The slot size. */
	protected static int slotSize;

	/** The factors. */
	private static final List<FactorType> FACTORS = Arrays.asList(FactorType.DAMAGE, RpgFactors.ARMOR, RpgFactors.DEXTERITY, RpgFactors.MAX_MANA);

	/** The item param to factor. */
	private static HashMap<ItemParam, FactorType> itemParamToFactor = new HashMap<ItemParam, FactorType>();
	static {
		// Every factor mapped here must also appear in FACTORS, so that a FactorIcon exists for
		// it.
		itemParamToFactor.put(ItemParam.DAMAGE, FactorType.DAMAGE);
		itemParamToFactor.put(ItemParam.ARMOR, RpgFactors.ARMOR);
		itemParamToFactor.put(ItemParam.DEXTERITY, RpgFactors.DEXTERITY);
		itemParamToFactor.put(ItemParam.MANA, RpgFactors.MAX_MANA);
	}

	/** The character pos. */
	protected V2d characterPos;
	
	/** The gravepack. */
	private Gravepack gravepack;
	
	/** The drop and use item buttons. */
	private Button dropItem, useItem;
	
	/** The page button. */
	private TextButton pageButton;
	
	/** The hp bar. */
	private ProgressBar hpBar;
	
	/** The xp bar. */
	protected ProgressBar xpBar;
	
	/** The gold counter. */
	private GoldCounter goldCounter;
	
	/** The items. */
	private ItemView[] items = new ItemView[20];
	
	/** The slots. */
	private Playable[] slots = new Playable[20];
	
	/** The shown. */
	private boolean shown = false;
	
	/** The icons. */
	protected ArrayList<Playable> icons = new ArrayList<Playable>();

	/** The unit items. */
	private ArrayList<ItemView> unitItems = new ArrayList<ItemView>();

	/** The weapon type. */
	private WeaponType weaponType;

	/** The factor icons. */
	protected HashMap<FactorType, FactorIcon> factorIcons = new HashMap<FactorType, FactorIcon>();
	
	/** The name shadow. */
	protected Icon nameShadow;
	
	/** The name label. */
	protected TextLabel nameLabel;

	/** The factor values. */
	private HashMap<FactorType, Integer> factorValues = new HashMap<FactorType, Integer>();
	
	/** The ctx. */
	protected GameContext ctx;
	
	/** The item manager. */
	protected ItemManager itemManager;
	
	/** The ui window listener. */
	private UIWindowListener uiWindowListener;

	/**
	 * Instantiates a new backpack.
	 *
	 * @param ctx the ctx
	 * @param itemManager the item manager
	 * @param uiWindowListener the ui window listener
	 */
	public FTBackpack(GameContext ctx, ItemManager itemManager, UIWindowListener uiWindowListener) {
		super();
		this.ctx = ctx;
		this.itemManager = itemManager;
		this.uiWindowListener = uiWindowListener;
	}
	
	/**
	 * Release.
	 */
	public void release() {
		this.uiWindowListener = null;
		this.itemManager = null;
	}

	/* (non-Javadoc)
	 * @see com.pelnonor.commons.Backpack#soldItem(int, int)
	 */
	public void soldItem(int itemId, int price) {
		super.soldItem(itemId, price);
		// The gold counter and the item views exist only after display has run.
		if (this.shown) {
			this.goldCounter.setNumber(this.gold);
			refreshItems();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelnonor.commons.Backpack#update(int, int, long, int, int)
	 */
	public void update(int life, int maxLife, long gold, int xp, int xpLevel) {
		super.update(life, maxLife, gold, xp, xpLevel);
		// The bars take a percentage. For example, life 30 of 120 gives 25.
		this.hpBar.setProgress((int) ((double) life * 100 / maxLife), "hp " + LogicHelper.roundValue(life) + "/" + LogicHelper.roundValue(maxLife));
		this.xpBar.setProgress((int) ((double) xp * 100 / xpLevel), "xp " + LogicHelper.roundValue(xp) + "/" + LogicHelper.roundValue(xpLevel));
		this.goldCounter.setNumber(gold);
	}

	/**
	 * Show.
	 *
	 * @param screen the screen
	 * @param tutorial the tutorial
	 * @param gravepack the gravepack
	 * @param itemIds the item ids
	 * @param unitItemIds the unit item ids
	 * @param gold the gold
	 * @param weaponType the weapon type
	 * @param level the level
	 * @param life the life
	 * @param maxLife the max life
	 * @param xp the xp
	 * @param xpLevel the xp level
	 * @param dexterity the dexterity
	 * @param damage the damage
	 * @param armor the armor
	 * @param mana the mana
	 * @param levelPoints the level points
	 * @param woman the woman
	 * @param userLogin the user login
	 */
	public void show(V2d screen, Tutorial tutorial, Gravepack gravepack, ArrayList<Integer> itemIds, ArrayList<Integer> unitItemIds, long gold, WeaponType weaponType, int level, int life, int maxLife, int xp, int xpLevel,
			int dexterity, int damage, int armor, int mana, int levelPoints, boolean woman, String userLogin) {
		super.show(screen, tutorial, gravepack, itemIds, unitItemIds, gold, weaponType, level, life, maxLife, xp, xpLevel, dexterity, damage, armor, mana, levelPoints, woman, userLogin);
		uiWindowListener.onWindowOpened();
		this.weaponType = weaponType;
		this.gravepack = gravepack;
		// These values must be filled in before display, because display builds each FactorIcon
		// from them.
		this.factorValues.put(FactorType.DAMAGE, damage);
		this.factorValues.put(RpgFactors.ARMOR, armor);
		this.factorValues.put(RpgFactors.DEXTERITY, dexterity);
		this.factorValues.put(RpgFactors.MAX_MANA, mana);
		this.shown = true;
		// This counts the empty backpack slots. A capacity of 20 holding 13 items leaves 7.
		freeSpace = capacity - itemIds.size();
		display(screen);
		if (tutorial != null) tutorial.isBackpackFirstShown(mana > 0);
	}

	/**
	 * Display.
	 *
	 * @param playerScreen the player screen
	 */
	public void display(V2d playerScreen) {
		V2d center = V2d.div(playerScreen, 2);
		this.add(new Icon(ctx, new TextureInfo(RpgPack.BACKPACK, 0), center, playerScreen, false));

		// The layout has two arrangements: a narrow screen (taller than wide) stacks the character
		// under the bag, and any other screen puts them side by side.
		boolean narrow = (playerScreen.getX() < playerScreen.getY());

		int bagx, bagy;
		if (narrow) {
			// The narrow layout is 5 slots wide and 8.1 slots tall, so the slot size is the
			// smaller of width/5 and height/8.1. At 480x800 this is min(96, 98.7) = 96, which
			// gives bagx = 0 and bagy = (800 - 777.6) / 2 = 11.
			slotSize = playerScreen.getX() / 5;
			if (playerScreen.getY() / 8.1 < slotSize)
				slotSize = (int) (playerScreen.getY() / 8.1);
			bagx = (playerScreen.getX() - (slotSize * 5)) / 2;
			bagy = (int) ((playerScreen.getY() - (slotSize * 8.1)) / 2);
			// The character centre sits 3.5 slots right of the bag and 6.1 slots down. At 480x800
			// this is (336, 596).
			characterPos = new V2d(bagx + (slotSize / 2) + (3 * slotSize), (int) (bagy + slotSize * 0.1 + 6 * slotSize));
		} else {
			// The wide layout is 8.2 slots wide and 5 slots tall. At 800x480 this is min(96, 97.5)
			// = 96, which gives bagx = (800 - 768) / 2 = 16 and bagy = 0.
			slotSize = playerScreen.getY() / 5;
			if (playerScreen.getX() / 8.2 < slotSize)
				slotSize = (int) (playerScreen.getX() / 8.2);
			bagx = (playerScreen.getX() - (slotSize * 8)) / 2;
			bagy = (playerScreen.getY() - (slotSize * 5)) / 2;
			characterPos = new V2d(bagx + (int) (slotSize * 1.5), (bagy + 3 * slotSize));
		}

		V2d characterSize = new V2d(3 * slotSize, 4 * slotSize);
		Icon characterIcon = new Icon(ctx, new TextureInfo(woman ? RpgPack.WOMAN_CHARACTER_ITEMS : RpgPack.MAN_CHARACTER_ITEMS, 0), characterPos, false);
		characterIcon.getSpriteModel().setRequestedSize(characterSize);
		this.add(characterIcon);

		int num = 0;
		// This builds 4 rows of 5 slots, 20 in all, to match the length of items and slots. Slot
		// index 0 is the row with y = 3, so page positions 0..4 fill that row first.
		for (int y = 3; y >= 0; y--) {
			for (int x = 0; x < 5; x++) {
				V2d pos;
				if (narrow) {
					pos = new V2d(bagx + x * slotSize + slotSize / 2, bagy + y * slotSize + slotSize / 2);
				} else {
					pos = new V2d(3 * slotSize + bagx + slotSize / 2 + x * slotSize, (int) (bagy + slotSize * 1.5 + y * slotSize));
				}
				Icon icon = new Icon(ctx, new TextureInfo(RpgPack.ITEM_FRAME, 0), pos, false);
				icon.getSpriteModel().setRequestedSize(new V2d(slotSize));
				// Slot frames go straight onto the layer and into icons without the duplicate
				// check in add(). They are created fresh on every display.
				ctx.getLayerManager().getUserLayer().addPlayable(icon);
				icons.add(icon);
				slots[num++] = icon;
			}
		}

		V2d buttonPos = V2d.add(characterPos, new V2d(slotSize, (int) (-1.5 * slotSize)));
		this.pageButton = new TextButton(ctx, new TextureInfo(RpgPack.PAGE_BUTTONS, 0), new TextInfo("", slotSize / 4, -1));
		pageButton.setPosition(buttonPos);
		pageButton.setSize(new V2d((int) (slotSize * 0.85)));

		// This must come after the slots exist, because addItem takes each item's position from
		// slots[pos].
		this.refreshItems();

		// The four positions are consumed in the order of FACTORS. Adding a factor to FACTORS
		// without adding a position here makes next() throw.
		ArrayList<V2d> factorPositions = new ArrayList<V2d>();
		int ix, iy;
		if (narrow) {
			ix = characterPos.getX() - 3 * slotSize;
			iy = (int) (characterPos.getY() + slotSize * 1.15);
			factorPositions.add(new V2d(ix, iy));
			factorPositions.add(new V2d(ix, iy - slotSize / 2));
			factorPositions.add(new V2d(ix, iy - slotSize));
			factorPositions.add(new V2d(ix, (int) (iy - slotSize * 1.5)));
		} else {
			ix = bagx + 3 * slotSize + slotSize / 2 - slotSize / 7;
			iy = (int) (bagy + slotSize * 0.7);
			factorPositions.add(new V2d(ix, iy));
			factorPositions.add(new V2d(ix, iy - slotSize / 2));
			factorPositions.add(new V2d((int) (ix + slotSize * 1.9), iy));
			factorPositions.add(new V2d((int) (ix + slotSize * 1.9), iy - slotSize / 2));
		}
		Iterator<V2d> factorPositionsIterator = factorPositions.iterator();
		for (FactorType factor : FACTORS) {
			FactorIcon factorIcon = new FactorIcon(ctx, factor, this.factorValues.get(factor), slotSize, factorPositionsIterator.next(), this);
			factorIcons.put(factor, factorIcon);
			// The mana icon is still stored in factorIcons when hidden. addItemStats and
			// removeItemStats can then change its number for mana items whatever the weapon type.
			if (weaponType != WeaponType.WAND && factor == RpgFactors.MAX_MANA) {
				factorIcon.hide();
			} else {
				this.add(factorIcon);
			}
		}

		V2d positionHpBar = V2d.V0, positionXpBar = V2d.V0;
		if (narrow) {
			positionHpBar = new V2d((int) (characterPos.getX() - slotSize * 2.1), (int) (characterPos.getY() - slotSize * 1.3));
			positionXpBar = new V2d((int) (characterPos.getX() - slotSize * 2.1), (int) (characterPos.getY() - slotSize * 1.8));
		} else {
			positionHpBar = new V2d(characterPos.getX(), (int) (characterPos.getY()-slotSize*2.5));
			positionXpBar = new V2d(characterPos.getX(), (int) (characterPos.getY()-slotSize*2.8));
		}
		this.hpBar = new ProgressBar(ctx, (int) (slotSize / 2.3), positionHpBar, "bar");
		this.xpBar = new ProgressBar(ctx, (int) (slotSize / 2.3), positionXpBar, "bar2");

		this.add(hpBar);
		this.add(xpBar);

		V2d positionName = V2d.V0;
		if (narrow) {
			positionName = new V2d((int) (characterPos.getX()-slotSize*2.15), (int) (characterPos.getY()+slotSize*1.6));
		} else {
			positionName = new V2d(characterPos.getX(), (int) (characterPos.getY()-slotSize*2.17));
		}

		nameShadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.LIGHT_SHADOW), positionName, new V2d((int) (slotSize * 2.5), (int) (slotSize / 3.3)), false);
		nameLabel = new TextLabel(ctx, new TextInfo(userLogin + "(" + String.valueOf(level) + ")", slotSize / 4, -1), nameShadow.getSpriteModel().getPosition());
		nameLabel.getSpriteModel().getTextInfo().setAlign(TextAlign.CENTER);
		nameLabel.getSpriteModel().getTextInfo().setVCentered(true);
		this.add(nameShadow);
		this.add(nameLabel);

		double goldSize = slotSize;
		if (narrow)
			goldSize *= 0.7;
		this.goldCounter = new GoldCounter(ctx, gold, (int) goldSize, !narrow, FontType.BLACK);
		if (narrow) {
			goldCounter.setPosition(new V2d((int) (characterPos.getX() - slotSize * 3.1), (int) (characterPos.getY() - slotSize * 0.8)));
		} else {
			goldCounter.setPosition(new V2d((int) (ix + slotSize * 3.9), iy));
		}
		this.add(goldCounter);
		// refreshItems may already have added the button. add() ignores a playable that is already
		// in icons, so this does not add it twice.
		if (this.capacity > 20) {
			this.add(this.pageButton);
		}

		this.pageButton.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				// This is the index of the last page, and clicking past it wraps to 0. For a
				// capacity of 45 it is ceil(2.25) - 1 = 2.
				int maxPages = (int) Math.ceil((float) capacity / 20) - 1;
				if (page >= maxPages)
					page = 0;
				else
					page++;
				refreshItems();
				return true;
			}
		});

		// The bars and the gold counter are only created above, so update() cannot run before this
		// point in the first display.
		this.update(life, maxLife, this.gold, xp, xpLevel);

		unitItems.clear();
		for (int i = 0; i < unitItemIds.size(); i++) {
			Item item = itemManager.createItemById(unitItemIds.get(i));
			ItemView view = new ItemView(ctx, item, false);
			unitItems.add(view);
			setUnitItemPosition(view, characterPos, slotSize);
			view.setItemContainer(this);
			ctx.getLayerManager().getUserLayer().addPlayable(view);
		}
	}

	/**
	 * Refresh items.
	 */
	private void refreshItems() {
		// Every view is dropped and the current page is rebuilt from itemIds, so itemIds is the
		// only record of which items the backpack holds.
		for (int i = 0; i < 20; i++) {
			remove(items[i]);
			items[i] = null;
		}
		// i is an absolute index into itemIds. On page 1 it runs from 20 to 39, and addItem maps
		// it to slots 0..19.
		for (int i = page * 20; i < itemIds.size() && i < (page + 1) * 20; i++) {
			addItem(itemManager.createItemById(itemIds.get(i)), i);
		}
		if (capacity > 20) {
			updatePageButton();
			this.add(pageButton);
		} else {
			this.remove(pageButton);
		}
	}

	/**
	 * Update page button.
	 */
	protected void updatePageButton() {
		if (pageButton != null) {
			// Shows the current page and the total page count. For a capacity of 45 on page 0 this
			// reads "1/3".
			int max = (int) Math.ceil((float) capacity / 20);
			pageButton.setText((page + 1) + "/" + max);
		}
	}

	/**
	 * Adds the playable to the user layer.
	 *
	 * @param p the p
	 * @return the playable
	 */
	public Playable add(Playable p) {
		if (!icons.contains(p)) {
			icons.add(p);
			ctx.getLayerManager().getUserLayer().addPlayable(p);
		}
		return p;
	}

	/**
	 * Removes the playable from the user layer.
	 *
	 * @param p the p
	 */
	public void remove(Playable p) {
		icons.remove(p);
		ctx.getLayerManager().getUserLayer().remove(p);
	}

	/* (non-Javadoc)
	 * @see com.pelnonor.commons.Backpack#isVisible()
	 */
	public boolean isVisible() {
		return this.shown;
	}
	
	/**
	 * Hide.
	 */
	public void hide() {
		// This clears the views but leaves shown unchanged. close() is what marks the backpack as
		// not visible.
		for (int i = 0; i < unitItems.size(); i++)
			ctx.getLayerManager().getUserLayer().remove(unitItems.get(i));
		for (int i = 0; i < icons.size(); i++)
			ctx.getLayerManager().getUserLayer().remove(icons.get(i));
		icons.clear();
		unitItems.clear();
		for (int i = 0; i < items.length; i++)
			items[i] = null;
	}

	/**
	 * Close.
	 *
	 * @param coffin the coffin
	 */
	public void close(Gravepack coffin) {
		this.hide();
		this.shown = false;
		uiWindowListener.onWindowClosed();
	}

	/* (non-Javadoc)
	 * @see com.pelnonor.commons.ItemsContainer#itemClicked(com.pelnonor.commons.ItemView)
	 */
	@Override
	public void itemClicked(final ItemView pItemView) {
		Item item = pItemView.getItem();
		// The description marks each failed requirement separately. The action buttons below rely
		// on the combined check in isValidItem.
		final ItemDescription itemDescription = new ItemDescription(ctx, pItemView, ItemHelper.isForCharacterClass(weaponType, item), ItemHelper.checkLevelRequirement(item, level), checkTwoHandRequirement(item));
		useItem = new Button(ctx, new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.EQUIP_ITEM), V2d.V0, false);
		dropItem = new Button(ctx, new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.DROP_ITEM), V2d.V0, false);

		// Only items that pass every requirement get an equip or unequip button. Any other item
		// can only be dropped.
		if (isValidItem(item)) {
			if (unitItems.contains(pItemView)) {
				useItem.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.UNEQUIP_ITEM));
			} else {
				useItem.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.EQUIP_ITEM));
			}
			itemDescription.addButton(dropItem, 0);
			itemDescription.addButton(useItem, 2);
		} else {
			itemDescription.addButton(dropItem, 1);
		}

		useItem.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				// The description stays open when use() refuses, which happens on unequip with a
				// full backpack.
				if (use(pItemView))
					itemDescription.close();
				return true;
			}
		});

		dropItem.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				drop(pItemView);
				itemDescription.close();
				return true;
			}
		});
	}

	/**
	 * Adds the item.
	 *
	 * @param item the item
	 * @param id the id
	 */
	private void addItem(Item item, int id) {
		// This converts an absolute itemIds index to a slot on the current page. A result of 20 or
		// more belongs to a later page and is not drawn.
		final int pos = id - page * 20;
		if (pos < 20) {
			ItemView itemView = new ItemView(ctx, item, false);
			items[pos] = itemView;
			itemView.setItemContainer(this);
			itemView.resize(new V2d(FTBackpack.slotSize));
			itemView.setPosition(slots[pos].getSpriteModel().getPosition());
			add(itemView);
		}
	}

	/**
	 * Check two hand requirement.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	private boolean checkTwoHandRequirement(Item item) {
		// A two-hand weapon is refused while a shield is worn, and a shield is refused while a
		// two-hand weapon is worn. Every other item type is allowed.
		boolean allowed = true;
		if (item.getType() == ItemType.WEAPON) {
			if (getUnitItem(ItemType.SHIELD) != null) {
				if (item.hasParam(ItemParam.TWOHAND)) {
					allowed = false;
				}
			}
		} else if (item.getType() == ItemType.SHIELD) {
			Item weapon = getUnitItem(ItemType.WEAPON);
			if (weapon != null) {
				if (weapon.hasParam(ItemParam.TWOHAND)) {
					allowed = false;
				}
			}
		}
		return allowed;
	}

	/**
	 * Gets the unit item.
	 *
	 * @param type the type
	 * @return the unit item
	 */
	private Item getUnitItem(ItemType type) {
		// Returns the first worn item of the type, or null if none is worn.
		for (int i = 0; i < unitItems.size(); i++)
			if (unitItems.get(i).getItem().getType() == type)
				return unitItems.get(i).getItem();
		return null;
	}

	/**
	 * Sets the unit item position.
	 *
	 * @param itemView the item view
	 * @param characterPos the character pos
	 * @param slotSize the slot size
	 */
	public static void setUnitItemPosition(ItemView itemView, V2d characterPos, int slotSize) {
		// Offsets are measured in slots from the character centre. Types not listed here keep
		// their current position but are still resized.
		if (itemView.getItem().getType() == ItemType.WEAPON) {
			itemView.setPosition(V2d.add(characterPos, new V2d(-slotSize, (int) (slotSize * 0.5))));
		} else if (itemView.getItem().getType() == ItemType.SHIELD) {
			itemView.setPosition(V2d.add(characterPos, new V2d(slotSize, (int) (slotSize * 0.5))));
		} else if (itemView.getItem().getType() == ItemType.HELMET) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int) (slotSize * 1.5))));
		} else if (itemView.getItem().getType() == ItemType.ARMOR) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int) (slotSize * 0.5))));
		} else if (itemView.getItem().getType() == ItemType.AMULET) {
			itemView.setPosition(V2d.add(characterPos, new V2d(slotSize, (int) (slotSize * 1.5))));
		} else if (itemView.getItem().getType() == ItemType.BOOTS) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int) (slotSize * -1.5))));
		} else if (itemView.getItem().getType() == ItemType.GLOVES) {
			itemView.setPosition(V2d.add(characterPos, new V2d(slotSize, (int) (slotSize * -0.5))));
		} else if (itemView.getItem().getType() == ItemType.RING) {
			itemView.setPosition(V2d.add(characterPos, new V2d(-slotSize, (int) (slotSize * -0.5))));
		} else if (itemView.getItem().getType() == ItemType.PANTS) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int) (slotSize * -0.5))));
		}
		itemView.resize(new V2d(slotSize));
	}

	/**
	 * Use.
	 *
	 * @param pItemView the item view
	 * @return true, if successful
	 */
	private boolean use(ItemView pItemView) {
		boolean activate = false;
		if (!unitItems.contains(pItemView)) {
			activate = true;
			// item is not in use - need to use it
			ItemView currentItemInUnit = null;
			for (int i = 0; i < unitItems.size(); i++) {
				// Only one item of each type can be worn, so the worn item of the same type is
				// swapped out.
				if (unitItems.get(i).getItem().getType() == pItemView.getItem().getType()) { // we have found same type -- > if exists
					currentItemInUnit = unitItems.get(i);
					break;
				}
			}
			setUnitItemPosition(pItemView, characterPos, slotSize);
			unitItems.add(pItemView);
			removeFromBackpack(pItemView);
			if (currentItemInUnit != null) {
				// clear old
				unitItems.remove(currentItemInUnit);
				removeItemStats(currentItemInUnit);
				this.remove(currentItemInUnit);
				// Putting the old item back in the backpack uses a slot, and the new item leaves
				// one (freeSpace++ below), so a swap changes nothing overall.
				freeSpace--;
				// The old item is taken off before the new one is put on.
				takeOffItem(currentItemInUnit.getItem().getId());
				itemIds.add(currentItemInUnit.getItem().getId());
				addItem(currentItemInUnit.getItem(), itemIds.size() - 1);
			}
			addItemStats(pItemView);
			freeSpace++;
			putOnItem(pItemView.getItem().getId());
			// Boxing the id makes remove() search by value. remove(int) would remove by index.
			itemIds.remove(new Integer(pItemView.getItem().getId()));
			refreshItems();
		} else {
			activate = true;
			// item is in use - need to remove it
			if (hasFreeSpace()) {
				unitItems.remove(pItemView);
				this.remove(pItemView);
				removeItemStats(pItemView);
				itemIds.add(pItemView.getItem().getId());
				freeSpace--;
				takeOffItem(pItemView.getItem().getId());
				refreshItems();
			} else {
				activate = false;
			}
		}
		return activate;
	}

	/* (non-Javadoc)
	 * @see com.pelnonor.commons.LevelPoints#spendLevelPoint(int, int)
	 */
	@Override
	public void spendLevelPoint(int factor, int value) {
		levelPoints -= value;
		// Every icon is refreshed, since the remaining level points are shared by all factors.
		for (FactorIcon factorIcon : factorIcons.values()) {
			factorIcon.updateLevelPoints();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelnonor.commons.LevelPoints#getLevelPoints()
	 */
	@Override
	public int getLevelPoints() {
		return this.levelPoints;
	}

	/**
	 * Adds the item stats.
	 *
	 * @param pItemView the item view
	 */
	private void addItemStats(ItemView pItemView) {
		// Every key's factor must be in factorIcons, which holds all four after display. Before
		// that, get() returns null.
		for (ItemParam itemParam : itemParamToFactor.keySet()) {
			if (pItemView.getItem().hasParam(itemParam)) {
				factorIcons.get(itemParamToFactor.get(itemParam)).changeNumber(pItemView.getItem().getParam(itemParam));
			}
		}
	}

	/**
	 * Removes the item stats.
	 *
	 * @param pItemView the item view
	 */
	private void removeItemStats(ItemView pItemView) {
		for (ItemParam itemParam : itemParamToFactor.keySet()) {
			if (pItemView.getItem().hasParam(itemParam)) {
				// This must mirror addItemStats exactly, or the shown factors drift after an equip
				// and unequip.
				factorIcons.get(itemParamToFactor.get(itemParam)).changeNumber(-pItemView.getItem().getParam(itemParam));
			}
		}
	}

	/**
	 * Checks if is valid item.
	 *
	 * @param item the item
	 * @return true, if is valid item
	 */
	public boolean isValidItem(Item item) {
		if (!ItemHelper.isForCharacterClass(weaponType, item)) {
			return false;
		}
		if (!item.getType().canWearIt()) {
			return false;
		}
		if (!checkTwoHandRequirement(item)) {
			return false;
		}
		if (!ItemHelper.checkLevelRequirement(item, level)) {
			return false;
		}
		return true;
	}

	/**
	 * Drop.
	 *
	 * @param pItemView the item view
	 */
	private void drop(ItemView pItemView) {
		// A worn item is not counted in freeSpace, so dropping it frees no slot. Dropping an item
		// from the backpack does free one.
		if (unitItems.contains(pItemView)) {
			removeItemStats(pItemView);
			takeOffItem(pItemView.getItem().getId());
			unitItems.remove(pItemView);
		} else {
			freeSpace++;
			// Boxing the id makes remove() search by value, as in use().
			itemIds.remove(new Integer(pItemView.getItem().getId()));
		}
		this.remove(pItemView);
		removeFromBackpack(pItemView);
		gravepack.addItem(pItemView.getItem().getId());
		dropItem(pItemView.getItem().getId());
	}

	/**
	 * Removes the from backpack.
	 *
	 * @param pItemView the item view
	 */
	private void removeFromBackpack(ItemView pItemView) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == pItemView) {
				items[i] = null;
				break;
			}
		}
	}
	
	/**
	 * Take off item.
	 *
	 * @param itemId the item id
	 */
	protected abstract void takeOffItem(int itemId);

	/**
	 * Put on item.
	 *
	 * @param itemId the item id
	 */
	protected abstract void putOnItem(int itemId);

	/**
	 * Drop item.
	 *
	 * @param itemId the item id
	 */
	protected abstract void dropItem(int itemId);

}
