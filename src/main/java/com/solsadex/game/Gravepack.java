/*
 * Holds items dropped for an entity as icons in a grid on the user layer until they are picked up
 * or cleared. addItemsForEntity loads per-entity drop tables from "drop.list" on first use, rolls
 * each entry, filters by quest and uniqueness rules and places the survivors through addItem. Each
 * added item schedules a clear event with a delay of 60000, and each such event removes the oldest
 * item; clicking an item moves it into the backpack when backpack.addItem accepts it. show and
 * close only toggle whether held items are on the layer.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.Item;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class Gravepack extends Playable implements ItemsContainer {
	private ArrayList<Item> items;
	private Backpack backpack;
	/**
	 * Number of grid slots searched when placing an item; at four per row that is rows of 4, 4 and
	 * 2.
	 */
	private int gravepackCapacity = 10;
	private boolean visible = true;
	/**
	 * Clicked-away items whose clear events are still pending; each such event consumes one count
	 * instead of removing an item.
	 */
	private int manualRemoved = 0;
	/**
	 * Entity id -> (item id -> chance out of 1000); null until the first drop is requested.
	 */
	private HashMap<Integer,HashMap<Integer,Integer>> dropItems;
	private ItemManager itemManager;
	private GameContext ctx;
	private V2d screenSize = V2d.V0; 
	private Tutorial tutorial;

	public Gravepack(GameContext ctx, Backpack backpack, ItemManager itemManager){
		super(ctx);
		items = new ArrayList<Item>();
		this.ctx = ctx;
		this.backpack = backpack;
		this.itemManager = itemManager;
	}

	public void addItemsForEntity(Entity entity, ArrayList<Integer> finishedQuests, ArrayList<Integer> uniqueItems) {
		// Loaded once: if reading fails partway, the entries parsed so far are kept and the file
		// is not read again.
		if(dropItems==null){
			dropItems = new HashMap<Integer,HashMap<Integer,Integer>>();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
						ctx.getFilesManager().openAssetsInputStream("drop.list")));
				String strLine;
				while ((strLine = br.readLine()) != null) {
					// Line format is "entityId<TAB>chance:itemId ...", e.g. "12\t50:4" gives
					// entity 12 a 50-in-1000 chance of dropping item 4.
					String[] line = strLine.split("\t");
					int entityId = Integer.valueOf(line[0]);
					dropItems.put(entityId, new HashMap<Integer, Integer>());
					String[] items = line[1].split(" ");
					for (int i = 0; i < items.length; i++) {
						String[] itemChance = items[i].split(":");
						int chance = Integer.valueOf(itemChance[0]);
						int itemId = Integer.valueOf(itemChance[1]);
						dropItems.get(entityId).put(itemId, chance);
					}
				}
			} catch (IOException e) {
				
			}finally{
				IOUtil.closeQuietly(br);
			}
		}
		if(dropItems.containsKey(entity.getId())){
			HashMap<Integer, Integer> items = dropItems.get(entity.getId());
			for(Integer itemId : items.keySet()){
				// Chances here are out of 1000, unlike the per-100 chest chances, and each item
				// rolls on its own.
				if(RandomGenerator.nextInt(1000) < items.get(itemId)){
					Item item = itemManager.createItemById(itemId);
					// An item drops only if its required quest is finished, its excluding quest is
					// not, and, when unique, no copy is in the backpack, in this gravepack or held
					// by a MY_UNIT entity.
					if((!item.hasParam(ItemParam.QUEST_FINISHED) || finishedQuests.contains(item.getParam(ItemParam.QUEST_FINISHED))) 
							&& (!item.hasParam(ItemParam.QUEST_NOT_FINISHED) || !finishedQuests.contains(item.getParam(ItemParam.QUEST_NOT_FINISHED)))
							&& (!item.hasParam(ItemParam.UNIQUE) || !itemAdded(item))
							){
						if(tutorial != null){
							tutorial.droppedItem();
						}
						addItem(item);
						// Each unique item id is recorded once in the caller's list.
						if(item.hasParam(ItemParam.UNIQUE) && !uniqueItems.contains(item.getId())){
							uniqueItems.add(item.getId());
						}
					}
				}
			}		
		}
	}
	
	private boolean itemAdded(Item item) {
		// A copy in the backpack counts as already present; otherwise the gravepack items and then
		// each MY_UNIT unit are searched.
		if(!backpack.hasItem(item.getId())){
			for (int i = 0; i < items.size(); i++) {
				Item potentialItem = items.get(i);
				if(potentialItem.getId() == item.getId()){
					return true;
				}
			}
			ArrayList<Entity> exUnits = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			for (int i = 0; i < exUnits.size(); i++) {
				ExUnit unit = (ExUnit) exUnits.get(i);
				if(unit.hasItem(item.getId())){
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Sets the screen size used to place dropped items.
	 * @param screenSize
	 */
	public void setScreenSize(V2d screenSize) {
		this.screenSize = screenSize;
	}

	public void addItem(Item item){
		if(visible){
			ctx.getLayerManager().getUserLayer().addPlayable(item);
		}
		item.resize(UIHelper.getIconSize());
		// Slots are 1.1 icons apart, starting 1.5 icons in x and half a slot below
		// screenSize.getY(); with icon 60 and height H, slot 0 is (123, H-33), slot 1 (189, H-33)
		// and slot 4 (123, H-99).
		int row = 0, col = 0, offsetX = (int) (UIHelper.getIconSize().getX()*1.5), offsetY = (int) (UIHelper.getIconSize().getX()*1.1);
		for (int i = 0; i < gravepackCapacity; i++) {
			V2d pos = new V2d(offsetX + col*offsetY + offsetY/2, this.screenSize.getY()-offsetY/2-row*offsetY);
			col++;
			if(col==4){
				col = 0; 
				row++;
			}
			// A slot is free when no held item sits exactly at its position; if all ten are taken,
			// the item keeps whatever position it had.
			boolean canAdd = true;
			for (int j = 0; j < items.size(); j++) {
				if(items.get(j).getSpriteModel().getPosition().equals(pos)){
					canAdd = false;
					break;
				}
			}
			if(canAdd){
				item.setPosition(pos);
				break;
			}
		}
		item.setItemContainer(this);
		items.add(item);
		// Every added item schedules its own clear event, so pending events match items added.
		ctx.getTaskExecutor().addTask(this, GameEvent.gravePackClearEvent, 60000);
	}

	@Override
	public boolean onEvent(Event event) {
		boolean handled = false;
		if(event.getEventType() == GameEvent.GRAVEPACK_CLEAR){
			if(manualRemoved > 0){//Items removed because of backpack might have event already added
				manualRemoved--;
			}else if(!items.isEmpty()){
				// Items stay in insertion order, so index 0 is the oldest.
				ctx.getLayerManager().getUserLayer().remove(items.remove(0));
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void itemClicked(Item item){
		// manualRemoved lets this item's pending clear event pass without removing another item.
		if(backpack.addItem(item)){
			items.remove(item);
			ctx.getLayerManager().getUserLayer().remove(item);
			manualRemoved++;
		}
	}

	/**
	 * Re-adds every held item to the layer; setting visible also makes later addItem calls draw at
	 * once.
	 */
	public void show() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().addPlayable(items.get(i));
		}
		visible = true;
	}

	public void close() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(items.get(i));
		}
		visible = false;
	}

	public void setTutorial(Tutorial tutorial) {
		this.tutorial = tutorial;
	}
}
