/*
 * Holds dropped items in a grid near the top of the screen, lets the player move them into the
 * backpack by clicking, and expires them one by one through scheduled events. Each added item
 * schedules one clear event after DROP_ITEM_TIME, and each event removes the oldest item.
 * manualRemoved counts items taken or cleared by hand, so their pending events are used up without
 * expiring other items. visible decides whether items and the clear button go on the user layer;
 * close and show toggle it. Subclasses supply addItemToBackpack.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.RpgEvent;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public abstract class Gravepack extends Playable implements ItemsContainer {
	protected ArrayList<ItemView> items = new ArrayList<ItemView>();
	protected GameContext ctx;
	protected ItemManager itemManager;
	protected Backpack backpack;
	/**
	 * Bounds the free-cell search and the relayout; only the first 30 items get grid positions.
	 */
	private int gravepackCapacity = 30;
	private boolean visible = true;
	private int manualRemoved = 0;
	private V2d screenSize = V2d.V0;
	private V2d position = V2d.V0;
	private Button clearButton;

	public Gravepack(GameContext context, ItemManager itemManager, Backpack backpack) {
		super(context);
		this.ctx = context;
		this.itemManager = itemManager;
		this.backpack = backpack;
		clearButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CLEAR));
		// clear counts every item as removed by hand, then the removeAll hook runs, then the
		// now-empty list makes the button disappear.
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public boolean onClick() {
				clear();
				removeAll();
				updateClearButtonPos();
				return true;
			}
		});
	}

	/**
	 * Relays out every item from position. With screen width 1000, icon 100 and x offset 0, the
	 * wrap limit is 1000-300-44.4 = 655.6, so the items at x 50 to 750 share a row and the one
	 * crossing it still stays in that row.
	 */
	public void setScreenSize(V2d screenSize) {
		this.screenSize = screenSize;
		int col = 0;
		int row = 0;
		V2d pos;
		int standardIconSize = UIHelper.getIconSize().getX();
		clearButton.setSize(UIHelper.getScaledIconSize(.7));

		for (int i = 0; i < items.size() && i < gravepackCapacity; i++) {
			ItemView icon = items.get(i);
			icon.resize(getIconSize());
			pos = new V2d(position.getX() + standardIconSize / 2 + col * standardIconSize,
					screenSize.getY() - standardIconSize / 2 - row * standardIconSize - position.getY());
			col++;
			if (pos.getX() > (screenSize.getX() - standardIconSize * 3) - standardIconSize / 2.25) {
				row++;
				col = 0;
			}
			icon.setPosition(pos);
		}
		updateClearButtonPos();
	}

	/**
	 * While visible, the button sits at a fixed spot and is added to the layer only once; an empty
	 * list removes it.
	 */
	private void updateClearButtonPos() {
		if (!visible) {
			return;
		}
		if (items.size() > 0) {
			int standardIconSize = getIconSize().getX();
			V2d pos;
			pos = new V2d((int) (standardIconSize * 1.16),
					screenSize.getY() - standardIconSize * 2);
			clearButton.setPosition(pos);
			if (!ctx.getLayerManager().getUserLayer().getContainedPlayables().contains(clearButton)) {
				ctx.getLayerManager().getUserLayer().addPlayable(clearButton);
			}
		} else {
			ctx.getLayerManager().getUserLayer().remove(clearButton);
		}
	}

	public void addItem(int itemId) {
		ItemView icon = new ItemView(ctx, itemManager.createItemById(itemId));
		addItem(icon);
	}

	public V2d getIconSize() {
		return UIHelper.getIconSize();
	}

	/**
	 * Scans cells in the same order as setScreenSize and takes the first one whose position
	 * matches no existing item exactly.
	 */
	protected void addItem(ItemView itemIcon) {
		if (visible) {
			ctx.getLayerManager().getUserLayer().addPlayable(itemIcon);
		}
		itemIcon.resize(getIconSize());
		int col = 0;
		int row = 0;
		V2d pos;
		int standardIconSize = getIconSize().getX();

		// place the item on the first grid position not taken by another item
		for (int i = 0; i < gravepackCapacity; i++) {
			pos = new V2d(position.getX() + standardIconSize / 2 + col * standardIconSize,
					screenSize.getY() - standardIconSize / 2 - row * standardIconSize - position.getY());
			col++;
			if (pos.getX() > (screenSize.getX() - standardIconSize * 3) - standardIconSize / 2.25) {
				row++;
				col = 0;
			}
			boolean cellFree = true;
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).getSpriteModel().getPosition().equals(pos)) {
					cellFree = false;
					break;
				}
			}
			if (cellFree) {
				itemIcon.setPosition(pos);
				break;
			}
		}
		itemIcon.setItemContainer(this);
		items.add(itemIcon);
		// The event is not tied to this item; whichever event fires removes index 0.
		ctx.getTaskExecutor().addTask(this, RpgEvent.gravePackClearEvent, LogicGS.DROP_ITEM_TIME);
		updateClearButtonPos();
	}

	protected abstract void addItemToBackpack(int itemId);

	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == RpgEvent.GRAVEPACK_CLEAR) {
			// items taken by hand already consumed their scheduled clear events
			if (manualRemoved > 0) {
				manualRemoved--;
				return true;
			}
			// Removing index 0 drops the oldest item; refresh then relays out the rest.
			if (!items.isEmpty()) {
				ctx.getLayerManager().getUserLayer().remove(items.remove(0));
				refresh();
				updateClearButtonPos();
			}
			return true;
		}
		return false;
	}

	@Override
	public void itemClicked(ItemView item) {
		if (!backpack.hasFreeSpace() && item.getItem().getType() != ItemType.GOLD) {
			ctx.getNotificationsManager().showNotification(RpgGS.BACKPACK_IS_FULL, GS.NOTIFICATION_SHORT_TIME);
			return;
		}
		if (item.getItem().getType() != ItemType.GOLD) {
			backpack.decreaseFreeSpace();
		}
		items.remove(item);
		ctx.getLayerManager().getUserLayer().remove(item);
		addItemToBackpack(item.getItem().getId());
		// The taken item's own clear event is still pending, so one event is marked to be skipped.
		manualRemoved++;
		refresh();
		updateClearButtonPos();
	}

	public void show() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().addPlayable(items.get(i));
		}
		visible = true;
		updateClearButtonPos();
	}

	/**
	 * Items stay in the list and keep expiring while hidden; show puts them back on the layer.
	 */
	public void close() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(items.get(i));
		}
		ctx.getLayerManager().getUserLayer().remove(clearButton);
		visible = false;
	}

	/**
	 * Each item counts as removed by hand so its pending clear event is used up.
	 */
	public void clear() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(items.get(i));
			manualRemoved++;
		}
		items.clear();
	}

	public ArrayList<Integer> getAllItems() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			ids.add(items.get(i).getItem().getId());
		}
		return ids;
	}

	/**
	 * Stores the grid offset and relays out at the current screen size.
	 */
	public void setPosition(V2d position) {
		this.position = position;
		setScreenSize(ctx.getLayerManager().getScreenSize());
	}

	protected void removeAll() {
	}

	public void refresh() {
		// Relays out only when the newest item sits at y 0.
		if (items.size() > 0 && items.get(items.size() - 1).getSpriteModel().getPosition().getY() == 0) {
			setScreenSize(ctx.getLayerManager().getScreenSize());
		}
	}
}
