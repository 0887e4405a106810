/*
 * Base for full-screen item windows: it lays out a grid of square slots sized to the screen, fills
 * rows from lists of item ids and pages each row in chunks of 20. The constructor picks a 5x9 grid
 * in portrait or 10x5 in landscape, takes the smaller per-axis slot size and centers the grid with
 * margins. A shared row/col cursor, moved by getNextItemPos, setStorageItems and addSpace, decides
 * placement, so positions depend on call order. Everything drawn is recorded in icons so clear can
 * remove it; per-row maps keep the current page, the full id list, the empty-slot count and the
 * page button.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GameWindow {
	/**
	 * Caps the slots drawn for one row and sets the page size.
	 */
	protected static final int ITEMS_PER_PAGE = 20;

	private ArrayList<Playable> icons = new ArrayList<Playable>();
	/**
	 * Views currently shown per row, kept so a page flip can remove them before redrawing.
	 */
	private HashMap<Integer, ArrayList<ItemView>> storageItems = new HashMap<>();

	protected int row;
	protected int col;
	private int marginX = 0;
	private int marginY = 0;

	/**
	 * Zero-based current page for each row.
	 */
	private HashMap<Integer, Integer> page = new HashMap<>();
	/* <row, button> */
	private HashMap<Integer, TextButton> pageButtons = new HashMap<>();
	/**
	 * The minimalSize last passed for each row, reused when a page button redraws it.
	 */
	private HashMap<Integer, Integer> allEmptySlots = new HashMap<>();

	protected HashMap<Integer, ArrayList<Integer>> itemIds = new HashMap<>();

	/**
	 * Set once, to the grid row after the first filled one; -1 until then. addSpace and page
	 * buttons are placed on it.
	 */
	private int spaceRow = -1;

	protected GameContext ctx;
	protected UIWindowListener uiWindowListener;
	protected ItemManager itemManager;
	protected Backpack backpack;
	protected int slotSize;
	protected V2d screenSize;
	private int xNumIcons;

	protected GameWindow(GameContext ctx, UIWindowListener uiWindowListener, ItemManager itemManager,
			Backpack backpack) {
		this.ctx = ctx;
		this.uiWindowListener = uiWindowListener;
		this.itemManager = itemManager;
		this.backpack = backpack;
		screenSize = ctx.getLayerManager().getScreenSize();
		uiWindowListener.onWindowOpened();

		// Example: 1080x1920 is portrait, so sizeX 216 and sizeY 213 give slotSize 213, marginX
		// (1080-1065)/2 = 7 and marginY (1920-1917)/2 = 1.
		boolean vertical = screenSize.getX() < screenSize.getY();
		xNumIcons = vertical ? 5 : 10;
		int yNumIcons = vertical ? 9 : 5;
		int sizeX = screenSize.getX() / xNumIcons;
		int sizeY = screenSize.getY() / yNumIcons;
		if (sizeX < sizeY) {
			slotSize = sizeX;
		} else {
			slotSize = sizeY;
		}
		marginX = (screenSize.getX() - xNumIcons * slotSize) / 2;
		marginY = (screenSize.getY() - yNumIcons * slotSize) / 2;
	}

	protected void add(Playable playable) {
		ctx.getLayerManager().getUserLayer().addPlayable(playable);
		icons.add(playable);
	}

	public void close() {
		clear();
		uiWindowListener.onWindowClosed();
	}

	public void clear() {
		for (int i = 0; i < icons.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(icons.get(i));
		}
		icons.clear();
	}

	protected void addBackground() {
		V2d center = V2d.div(screenSize, 2);
		Icon background = new Icon(ctx, new TextureInfo(RpgPack.BACKPACK, 0), center, V2d.add(screenSize, 4), false);
		background.getSpriteModel().setRequestedSize(V2d.add(screenSize, 4));
		add(background);
	}

	/**
	 * Wraps after xNumIcons columns; y counts down from the top, so row 0 is topmost. With
	 * slotSize 213 and marginX 7, column 2 gets x 426+106+7 = 539.
	 */
	protected V2d getNextItemPos() {
		if (col == xNumIcons) {
			col = 0;
			row++;
		}
		V2d pos = new V2d(col * slotSize + slotSize / 2 + marginX, screenSize.getY() - row * slotSize - slotSize / 2
				- marginY);
		col++;
		return pos;
	}

	protected void setStorageItems(ArrayList<Integer> items, float costRatio, int row, int minimalSize,
			boolean isMerchant) {
		setStorageItems(items, costRatio, row, minimalSize, new TextureInfo(RpgPack.UI_CONTROLLS, isMerchant ? RpgCategory.BACKPACK : RpgCategory.STORAGE));
	}

	protected void setStorageItems(ArrayList<Integer> items, final float costRatio, final int row, int minimalSize,
			TextureInfo textureInfo) {
		if (!page.containsKey(row)) {
			page.put(row, 0);
		}
		final int emptySlots = minimalSize;
		allEmptySlots.put(row, minimalSize);

		// With more than 20 ids only the current page's slice is drawn, e.g. 45 ids on page 1 give
		// indices 20 to 39.
		ArrayList<Integer> itemsFor20 = items;
		if (items.size() > ITEMS_PER_PAGE) {
			itemsFor20 = new ArrayList<Integer>();
			for (int i = page.get(row) * ITEMS_PER_PAGE; i < items.size()
					&& i < (page.get(row) + 1) * ITEMS_PER_PAGE; i++) {
				itemsFor20.add(items.get(i));
			}
		}
		if (!storageItems.containsKey(row)) {
			storageItems.put(row, new ArrayList<ItemView>());
		} else {
			// Old views of this row leave both the layer and icons so page flips don't stack
			// views.
			for (int i = 0; i < storageItems.get(row).size(); i++) {
				ctx.getLayerManager().getUserLayer().remove(storageItems.get(row).get(i));
				icons.remove(storageItems.get(row).get(i));
			}
			storageItems.get(row).clear();
		}

		itemIds.put(row, items);
		// Drawing restarts at column 0 of this row; getNextItemPos wraps into later grid rows, so
		// 20 slots take two grid rows in landscape.
		this.row = row;
		col = 0;
		// -1 pads the page to 20 slots with empty items; otherwise that many empty slots follow
		// the items, still capped at 20 in total.
		int localEmptySlots = emptySlots == -1 ? ITEMS_PER_PAGE - itemsFor20.size() : emptySlots;
		for (int i = 0; i < itemsFor20.size() + localEmptySlots && i < ITEMS_PER_PAGE; i++) {
			V2d pos = getNextItemPos();
			ItemView item;
			if (i < itemsFor20.size()) {
				item = new ItemView(ctx, itemManager.createItemById(itemsFor20.get(i)));
			} else {
				item = new EmptyItem(ctx);
			}
			item.setPosition(pos);
			// Empty slots get no price or click handler, and a costRatio of zero or less leaves
			// the price unset.
			if (item.getItem().getType() != ItemType.EMPTY) {
				if (costRatio > 0) {
					item.setPrice(roundPrice(item.getItem().getParam(ItemParam.PRICE) * costRatio));
				}
				final ItemView itemView = item;
				item.setItemContainer(new ItemsContainer() {

					@Override
					public void itemClicked(ItemView item) {
						GameWindow.this.itemClicked(itemView, row);
					}
				});
			}
			item.resize(new V2d(slotSize));
			add(item);
			storageItems.get(row).add(item);
		}
		col = 0;
		// Uses this.row after the loop, so spaceRow is the grid row after the last one the first
		// call filled.
		if (spaceRow == -1) {
			spaceRow = this.row + 1;
		}
		// Short lists reset the page to 0 so a later shrink doesn't leave a stale page index.
		if (items.size() > ITEMS_PER_PAGE) {
			addPageButton(row, textureInfo, costRatio);
		} else {
			page.put(row, 0);
			updatePageButton(row);
		}
	}

	/**
	 * Does nothing here; clicks on storage items end here unless overridden.
	 */
	public void itemClicked(ItemView item, int row) {
	}

	/**
	 * Moves the cursor to spaceRow, places the optional space icon there and returns the row after
	 * it.
	 */
	protected int addSpace(Icon space, int previousRow) {
		row = spaceRow;
		if (space != null) {
			space.setPosition(getNextItemPos());
			add(space);
		}
		return ++row;
	}

	/**
	 * Truncates, then rounds down to whole thousands or millions: 45,678 gives 45,000, 1,234,567
	 * gives 1,000,000, 999 stays.
	 */
	public int roundPrice(float price) {
		int intPrice = (int) price;
		if (intPrice > 999999) {
			intPrice = intPrice / 1000000 * 1000000;
		} else if (intPrice > 999) {
			intPrice = intPrice / 1000 * 1000;
		}
		return intPrice;
	}

	/**
	 * One button per row, created once; each new one sits one icon width further left than the
	 * last, at spaceRow's height.
	 */
	private void addPageButton(final int row, TextureInfo textureInfo, final float costRatio) {
		if (!pageButtons.containsKey(row)) {
			TextButton button = new TextButton(ctx, textureInfo, new TextInfo("", slotSize / 3, -1));
			pageButtons.put(row, button);
			icons.add(button);
			button.setSize(UIHelper.getIconSize());
			V2d pagePos;

			pagePos = new V2d(screenSize.getX() - UIHelper.getIconSize().getX() * pageButtons.size(), screenSize.getY()
					- spaceRow * slotSize - slotSize / 2 - marginY);
			button.setPosition(pagePos);
			ctx.getLayerManager().getUserLayer().addPlayable(button);

			button.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					int pageNum = page.get(row);
					// Pages cycle: 45 ids give ceil(2.25) = 3 pages, so a click on page index 2
					// returns to 0.
					if (pageNum >= Math.ceil(itemIds.get(row).size() / (float) ITEMS_PER_PAGE) - 1) {
						page.put(row, 0);
					} else {
						page.put(row, pageNum + 1);
					}
					updatePageButton(row);
					// A null texture is harmless here because the button for this row already
					// exists, so addPageButton skips creation.
					setStorageItems(itemIds.get(row), costRatio, row, allEmptySlots.get(row), null);
					return true;
				}
			});
		}
		updatePageButton(row);
	}

	private void updatePageButton(int row) {
		if (pageButtons.containsKey(row)) {
			// Shows the page as, e.g., "2/3" for page index 1 of 45 ids.
			int pageNum = (int) Math.ceil(itemIds.get(row).size() / (float) ITEMS_PER_PAGE) - 1;
			String text = (page.get(row) + 1) + "/" + (pageNum + 1);
			pageButtons.get(row).setText(text);
		}
	}
}
