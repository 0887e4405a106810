package com.pelnonor.logic;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import java.util.HashMap;

public class ItemManager
{
  private ItemLoader itemLoader;
  private HashMap<Integer, Item> items;
  
  public ItemManager(FilesManager fm, String fileName)
  {
    itemLoader = new ItemLoader(fm);
    items = itemLoader.loadItems(fileName);
  }
  
  public ItemManager(FilesManager fm)
  {
    itemLoader = new ItemLoader(fm);
    items = itemLoader.loadItems(null);
  }

  /**
   * Unknown ids fall back to the entry stored under Item.UNKNOWN_ITEM_ID. The map's own instance
   * is returned, so every caller shares it.
   */
  public Item createItemById(int id)
  {
    Item item;
    if (items.containsKey(id)) {
      item = items.get(id);
    } else {
      item = items.get(Item.UNKNOWN_ITEM_ID);
    }
    return item;
  }
  
  /**
   * Every loaded id has the same chance, including the unknown-item entry and any variants.
   */
  public Item getRandomItem() {
    Integer[] ids = items.keySet().toArray(new Integer[0]);
    return items.get(ids[RandomGenerator.nextInt(ids.length)]);
  }
  
  /**
   * Variants live at id + 10000 (+1) and id + 20000 (+2). The +2 roll runs only when the +1
   * variant is absent or its roll fails.
   */
  public Item getSuperItem(int id) {
    if ((items.containsKey(Integer.valueOf(id + 10000))) && 
      (1 == RandomGenerator.nextInt(100))) {
      L.d(this, "super +1 item created " + id);
      return items.get(id + 10000);
    }
    if ((items.containsKey(Integer.valueOf(id + 20000))) && 
      (1 == RandomGenerator.nextInt(1000))) {
      L.d(this, "super +2 item created " + id);
      return items.get(id + 20000);
    }
    
    return items.get(id);
  }
}
