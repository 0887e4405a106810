/*
 * Shows a shop window with the shop's items in the top rows, then a gold counter, then the
 * player's backpack items. Clicking an item opens a description with a buy or sell button, which
 * moves gold and backpack slots locally and hands the item id to the subclass through buyItem or
 * sellItem. Gold, the backpack id list and the starting row of the backpack items are kept here,
 * so each refresh only rebuilds lists from that state.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * Класс, отвечающий за отображения магазина
 * 
 */
public abstract class ShopView extends GameWindow {

	/**
	 * Multiplier for shop prices, used both to list the shop and to charge gold on a purchase.
	 */
	protected float priceSellRatio;

	/**
	 * Multiplier for backpack items, used both to list them and to credit gold on a sale.
	 */
	private float priceBuyRatio;

	protected long gold;

	private ArrayList<Integer> backpackItemIds;

	private GoldCounter goldCounter;

	// Ряд, способный принять предметы из рюкзака
	private int backpackRow;

	/**
	 * Used to pass ItemHelper.isForCharacterClass for the clicked item to ItemDescription.
	 */
	private WeaponType weaponType;

	private Button buySellButton;

	/**
	 * Order matters: the shop list starts at row 0, and the gold counter must be placed before
	 * addSpace returns the row where backpack items begin, which every later refresh reuses.
	 */
	public ShopView(GameContext ctx, WeaponType weaponType,
			UIWindowListener windowListener, ItemManager itemService,
			long gold, ArrayList<Integer> backpackItems, ArrayList<Integer> shopItems,
			float priceSellRatio, float priceBuyRatio, Backpack backpack) {
		super(ctx, windowListener, itemService, backpack);
		this.weaponType = weaponType;
		this.priceSellRatio = priceSellRatio;
		this.priceBuyRatio = priceBuyRatio;
		this.gold = gold;
		this.backpackItemIds = backpackItems;
		this.backpack = backpack;

		addBackground();

		// Добавляем список предметов на продажу
		setStorageItems(shopItems, priceSellRatio, 0, 0, false);

		// Показывает количество золота у пользователя
		goldCounter = new GoldCounter(ctx, gold, 
				UIHelper.getIconSize().getX());

		// Ряд, способный принять предметы из рюкзака
		backpackRow = addSpace(goldCounter, 0);
		// Добавляем список предметов
		setStorageItems(backpackItems, priceBuyRatio,
						backpackRow, backpack.getFreeSpace(), true);
	}

	@Override
	public void itemClicked(final ItemView itemView, int restCell) {
		Item item = itemView.getItem();
		final ItemDescription itemDescription = new ItemDescription(ctx,
				itemView, ItemHelper.isForCharacterClass(weaponType, item), true, true);
		
		// A restCell of zero selects buying and any other value selects selling; the listener
		// captures this flag.
		final boolean buy = restCell == 0;
		
		// Добавляе кнопку на продажу/покупку предмета
		buySellButton = new Button(ctx, new TextureInfo(
				RpgPack.ACTION_BUTTONS, buy ? RpgCategory.BUY_ITEM : RpgCategory.SELL_ITEM), V2d.V0, false);
		itemDescription.addButton(buySellButton, 1);
		buySellButton.setClickSound(null);
		buySellButton.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				buySellItem(itemView, buy);
				itemDescription.close();
				return true;
			}
		});
		
		itemView.getItem().getParam(ItemParam.PRICE);
		
		if (restCell == 0) {
			buySellButton.setTextureInfo(new TextureInfo(
					RpgPack.ACTION_BUTTONS, RpgCategory.BUY_ITEM));
		} else {
			buySellButton.setTextureInfo(new TextureInfo(
					RpgPack.ACTION_BUTTONS, RpgCategory.SELL_ITEM));
		}
	}

	/**
	 * Buy cost is roundPrice(price * priceSellRatio) and sale income is roundPrice(price *
	 * priceBuyRatio); for example, a price of 100 with priceSellRatio 1.5 costs roundPrice(150).
	 */
	private void buySellItem(ItemView itemView, boolean buy) {
		Item item = itemView.getItem();
		int price = item.getParam(ItemParam.PRICE);
		if (buy) {
			// Пытаемся купить
			if (price <= 0 || gold < roundPrice(price * priceSellRatio)) {
				// Предмет не продается или не хватает золота
				ctx.getNotificationsManager().showNotification(RpgGS.NOT_ENOUGH_MONEY, GS.NOTIFICATION_SHORT_TIME);
			} else {
				// Проверяем найдется ли в рюкзаке место под предмет.
				if (item.getType() == ItemType.BEAST) {
					// Beast items take no backpack slot and are not added to backpackItemIds.
					gold -= roundPrice((item.getParam(ItemParam.PRICE)
							* priceSellRatio));
					ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
					buyItem(item.getId());
				} else if (backpack.hasFreeSpace()) {
					// Updating the local slot count and list here means a later refresh already
					// shows the new item.
					backpack.decreaseFreeSpace();
					backpackItemIds.add(item.getId());
					gold -= roundPrice((item.getParam(ItemParam.PRICE)
							* priceSellRatio));
					ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
					buyItem(item.getId());
				} else {
					ctx.getNotificationsManager().showNotification(RpgGS.BACKPACK_IS_FULL, GS.NOTIFICATION_SHORT_TIME);
				}
			}
		} else {
			// Пытаемся продать
			backpack.increaseFreeSpace();
			gold += roundPrice((item.getParam(ItemParam.PRICE) * priceBuyRatio));
			sellItem(item.getId());
			// Wrapping the id in Integer makes remove drop the matching value rather than treat it
			// as an index.
			backpackItemIds.remove(new Integer(item.getId()));
			ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
			// Обновляем окна
			refreshBackpack(backpackItemIds, gold);
		}
	}

	protected abstract void buyItem(int itemId);

	protected abstract void sellItem(int itemId);

	/**
	 * Only the backpack rows, from backpackRow down, are rebuilt with the current free space, and
	 * the shop rows stay as they are.
	 */
	public void refreshBackpack(ArrayList<Integer> backpackItemIds, long gold) {
		this.backpackItemIds = backpackItemIds;
		this.gold = gold;
		// Добавляем список предметов
		setStorageItems(backpackItemIds, priceBuyRatio,
				backpackRow, backpack.getFreeSpace(), true);
		// Обновляем счетчик золота
		goldCounter.setNumber(gold);
	}

	public void refresh() {
		refreshBackpack(this.backpackItemIds, this.gold);
	}

	/**
	 * Uses the same row and arguments as the constructor's shop list.
	 */
	public void refreshShop(ArrayList<Integer> shopItems) {
		setStorageItems(shopItems, priceSellRatio, 0, 0, false);
	}
}
