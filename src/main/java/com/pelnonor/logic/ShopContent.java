/*
 * Keeps one cached ShopContent per shop id, built from that shop's asset file, and decides which
 * items the shop will buy and which it offers for sale. get turns a shopkeeper's level and
 * position into an id, and getShop loads and caches the shop for that id. Buying and selling
 * change stock only for market shops, and each change rewrites the shop file in the format getShop
 * reads.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class ShopContent {

	/**
	 * Cache of shops by id, filled only by getShop and never emptied, so all later lookups share
	 * the same instance and its item list.
	 */
	private static HashMap<String, ShopContent> shops = new HashMap<String, ShopContent>();
	/**
	 * Assigned on every getShop call and used by saveContent, so saving needs getShop to have run
	 * at least once.
	 */
	private static FilesManager filesManager;

	private String shopId;
	private float priceSellRatio;
	private float priceBuyRatio;
	private ArrayList<Integer> items;
	private boolean magic;
	private HashSet<ItemType> itemTypes;
	private boolean market;

	public ShopContent(float priceSellRatio, float priceBuyRatio, ArrayList<Integer> items, boolean magic, HashSet<ItemType> itemTypes, boolean market, String shopId) {
		this.priceSellRatio = priceSellRatio;
		this.priceBuyRatio = priceBuyRatio;
		this.items = items;
		this.magic = magic;
		this.itemTypes = itemTypes;
		this.market = market;
		this.shopId = shopId;
	}

	public float getSellRatio() {
		return priceSellRatio;
	}

	public float getBuyRatio() {
		return priceBuyRatio;
	}

	public boolean isMarket() {
		return market;
	}

	/**
	 * For each item in bpItems, creates the item through the manager and collects the ids the shop
	 * accepts, in input order and with repeats kept.
	 */
	public ArrayList<Integer> getBuyItems(ArrayList<Integer> bpItems, ItemManager manager) {
		ArrayList<Integer> toBuy = new ArrayList<Integer>();

		for (int i = 0; i < bpItems.size(); i++) {

			Item item = manager.createItemById(bpItems.get(i));

			// A market buys any priced item, whatever its type or mana.
			if (market && item.hasParam(ItemParam.PRICE)) {
				// Caps market stock at three copies: with the id in stock twice it is still
				// bought, with three copies it is not.
				if (Collections.frequency(items, item.getId()) < 3) {
					toBuy.add(item.getId());
				}
			} else if (itemTypes.contains(item.getType()) && item.hasParam(ItemParam.PRICE) && (!magic || item.hasParam(ItemParam.MANA))) {
				toBuy.add(item.getId());
			}
		}

		return toBuy;
	}

	/**
	 * Non-market shops hand back their stored list itself; markets return each stocked id once, in
	 * hash-set order.
	 */
	public ArrayList<Integer> getSellItems() {
		if (!market) {
			return items;
		} else {
			HashSet<Integer> hset = new HashSet<Integer>(items);
			ArrayList<Integer> result = new ArrayList<Integer>(hset);
			return result;
		}
	}

	public void bought(Integer id) {
		if (market) {
			// id is an Integer, so this is List.remove(Object), which drops the first matching id
			// rather than an index.
			items.remove(id);
			saveContent();
		}

	}

	public void sold(Integer id) {
		if (market) {
			items.add(id);
			saveContent();
		}
	}

	/**
	 * Writes the sell ratio, the buy ratio, and then "market" followed by space-separated ids,
	 * which is the format getShop parses. Errors are ignored.
	 */
	private void saveContent() {
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new OutputStreamWriter(filesManager.openOutputStream("shops/" + shopId)));

			writer.println(priceSellRatio);
			writer.println(priceBuyRatio);
			writer.print("market");

			for (int i = 0; i < items.size(); i++) {
				writer.print(" " + items.get(i));
			}

		} catch (Exception e) {
		} finally {
			IOUtil.closeQuietly(writer);
		}
	}

	public static ShopContent get(Entity shopkeeper, ItemManager itemM, GameContext gameContext) {
		String levelName = gameContext.getGameController().getCurrentLevelName();
		int localX = shopkeeper.getPosition().getX();
		int localY = shopkeeper.getPosition().getY();
		// Id is level name, x and y joined with dots, for example level plus ".12.7" for a
		// shopkeeper at (12, 7).
		String shopId = levelName + "." + localX + "." + localY;

		return getShop(shopId, itemM, gameContext);
	}

	public static ShopContent getShop(String id, ItemManager itemM, GameContext gameContext) {
		filesManager = gameContext.getFilesManager();

		if (!shops.containsKey(id)) {

			HashSet<ItemType> itemTypes = new HashSet<ItemType>();

			BufferedReader reader = null;
			try {
				// When the file cannot be opened or read, nothing is cached and the final get
				// returns null.
				reader = new BufferedReader(new InputStreamReader(gameContext.getFilesManager().openAssetsInputStream("shops/" + id)));

				float sellRatio = Float.valueOf(reader.readLine());
				float buyRatio = Float.valueOf(reader.readLine());
				// Third line holds the stock ids separated by spaces; empty pieces are skipped and
				// the word "market" switches on market mode.
				String[] data = reader.readLine().split(" ");
				int magicItems = 0;
				boolean market = false;

				ArrayList<Integer> itemIds = new ArrayList<Integer>();

				for (String s : data) {
					if (s.length() > 0) {
						if (s.equals("market")) {
							market = true;
						} else {
							int itId = Integer.valueOf(s);
							itemIds.add(itId);

							Item item = itemM.createItemById(itId);

							if (item.hasParam(ItemParam.MANA)) {
								magicItems++;
							}

							itemTypes.add(item.getType());
						}
					}
				}

				// A shop is magic when more than half of its stock has mana: 3 of 5 gives 3 > 2.5,
				// true; 2 of 4 gives 2 > 2.0, false.
				boolean magic = (magicItems > itemIds.size() * 0.5);

				ShopContent shop = new ShopContent(sellRatio, buyRatio, itemIds, magic, itemTypes, market, id);
				shops.put(id, shop);

			} catch (IOException e) {
				// system cannot locate a shop.
			} finally {
				IOUtil.closeQuietly(reader);
			}
		}

		return shops.get(id);
	}
}
