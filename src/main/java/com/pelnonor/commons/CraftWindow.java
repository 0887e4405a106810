/*
 * Shows a paged list of craft recipes, one row per recipe with the result item, its success chance
 * and the required ingredients with counts. The public show stores the data and calls the private
 * show, which builds every view for the current page. The page buttons change page and rebuild
 * through refresh, which is hide followed by show. Clicking a result item opens its description
 * with a craft button. That button checks the level and the backpack ingredient counts in canCraft
 * before passing the id to the subclass's craftItem.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.CraftedItem;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class CraftWindow implements ItemsContainer{

	private boolean visible;
	private int itemsPerPage = 8;
	private ArrayList<ItemView> items = new ArrayList<ItemView>();
	private Icon shadow;
	private Button nextButton;
	private Button prevButton;
	private int page=0;
	private V2d screenSize;
	private ArrayList<CraftedItem> craftedItems;
	private ArrayList<Integer> backpackItems;
	private GameContext ctx;
	private ItemManager itemManager;
	private UIWindowListener uiWindowListener;
	private WeaponType weaponType;
	private Button craftButton;
	private int level;
	
	public CraftWindow(GameContext ctx, ItemManager itemManager, UIWindowListener uiWindowListener, WeaponType characterClass, int level) {
		this.ctx = ctx;
		this.itemManager = itemManager;
		this.uiWindowListener = uiWindowListener;
		this.weaponType = characterClass;
		this.level = level;
	}

	public void show(ArrayList<CraftedItem> craftedItems, ArrayList<Integer> backpackItems, V2d screenSize, int page) {
		// The listener is told the window opened before any view is built; close tells it the
		// window closed.
		uiWindowListener.onWindowOpened();
		visible = true;
		this.craftedItems = craftedItems;
		this.page = page;
		this.screenSize = screenSize;
		this.backpackItems = backpackItems;
		
		
		show();
	}
	
	private void show() {
		
		// Landscape screens show 5 recipes per page, portrait screens 8.
		if( screenSize.getX() > screenSize.getY() ) {
			//landscape
			itemsPerPage = 5;
		} else {
			//portrait
			itemsPerPage = 8;
		}
		
		// One row is kept spare; e.g. an 800x480 landscape screen gives 480 / 6 = 80 pixels per
		// item.
		int itemSize = screenSize.getY() / (itemsPerPage + 1);
		int size = 4;
		V2d center= V2d.div(screenSize, 2);
		// The backdrop is requested 4 pixels larger than the screen on each axis.
		shadow = new Icon(ctx, new TextureInfo(RpgPack.BACKPACK, 0), center, V2d.add(screenSize, size), false);
		shadow.getSpriteModel().setRequestedSize( V2d.add(screenSize, size) );
		ctx.getLayerManager().getUserLayer().addPlayable(shadow);
		
		
        
		// New page buttons are created on every rebuild and are added to the layer only when
		// another page exists in that direction.
		nextButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.NEXT_PAGE),
        		new V2d(), false); 
        prevButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.PREVIOUS_PAGE),
        		new V2d(), false);
        
        
        nextButton.setPosition( new V2d(2 * itemSize, itemSize / 2 ));
        prevButton.setPosition( new V2d(1 * itemSize, itemSize / 2 ));
        nextButton.setSize(new V2d(itemSize));
        prevButton.setSize(new V2d(itemSize));
        
        nextButton.setOnClickListener(new OnClickListener() {
        	
			@Override
			public boolean onClick() {
				nextPage();
				return true;
			}
		});
        prevButton.setOnClickListener(new OnClickListener() {
        	
			@Override
			public boolean onClick() {
				prevPage();
				return true;
			}
		});
        
        if(page>0)ctx.getLayerManager().getUserLayer().addPlayable(prevButton);
        // Last page index; e.g. 13 recipes at 5 per page gives ceil(2.6) - 1 = 2, and an empty
        // list gives -1, so no next button appears.
        int maxPage = (int) Math.ceil( (float)craftedItems.size() / itemsPerPage ) - 1;
        if(page<maxPage)ctx.getLayerManager().getUserLayer().addPlayable(nextButton);
        

        // Starts at the first recipe of the page and stops at the first index of the next page.
        int p = itemsPerPage * page;
        int j = 0;
		for(int i=p; i<craftedItems.size(); i++) {
			
			if( i == itemsPerPage * (page+1) ) {
				
				break;
			} else {
				CraftedItem ci = craftedItems.get(i);
				// The result item goes in column 0 with price 0, so it becomes clickable.
				ItemView itemView = addItem( ci.id, 0, screenSize, 0, j, itemSize );
				Icon percent = new Icon(ctx, new TextureInfo( RpgPack.UI_CONTROLLS, RpgCategory.ARROW_LEFT), new V2d(itemSize, 0), false);
				percent.getSpriteModel().setRequestedSize(new V2d( itemSize ) );
				// chance is stored in per mille; above 9 it is shown as percent
				boolean isPercent = ci.chance > 9;
				// E.g. chance 125 shows 12 with a percent sign in black, while chance 7 shows 7
				// with a per mille sign in red.
				com.solsadex.game.model.ui.Number number = new com.solsadex.game.model.ui.Number(ctx, new V2d(itemSize, 0), isPercent ? ci.chance/10 : ci.chance, isPercent ? FontType.BLACK : FontType.RED , itemSize/3, TextAlign.CENTER, isPercent ? '%' : '\u2030');
				itemView.getContainedPlayables().add( percent );
				itemView.getContainedPlayables().add( number );
				// k is incremented before use, so ingredients start at column 2, leaving column 1
				// for the arrow and the chance.
				int k = 1;
				
				for (Map.Entry<Integer, Integer> entry : ci.elements.entrySet() ) {
					int key = entry.getKey();
					int value = entry.getValue();
					
					k++;
					// The ingredient count is passed as price, so ingredient views show the count
					// and are not clickable.
					addItem( key, value, screenSize, k, j, itemSize );
					
				}
				j++;
			}
		}
    }

	


	protected void prevPage() {
		page--;
		refresh();
	}
	
	
	private void refresh() {
		hide();
		show();
	}

	private void hide() {
		ctx.getLayerManager().getUserLayer().remove( shadow );
		ctx.getLayerManager().getUserLayer().remove( craftButton );
		ctx.getLayerManager().getUserLayer().remove( nextButton );
		ctx.getLayerManager().getUserLayer().remove( prevButton );
		
		// Every view added by addItem is removed and forgotten, both results and ingredients.
		for( int i=0; i< items.size(); i++ ) {
			ctx.getLayerManager().getUserLayer().remove( items.get(i) );
		}
		
			
		items.clear();
	}

	protected void nextPage() {
		page++;
		refresh();
	}

	private ItemView addItem(int id, int price, V2d screenSize, int i, int j, int itemSize) {
		int offset = itemSize / 2;
    	// Column i moves right by one item size and row j steps down from screenSize.getY(); the
    	// half-item offset centers each view in its cell.
    	V2d pos = new V2d( i * itemSize + offset, screenSize.getY() - j * itemSize - offset);
        Item item = itemManager.createItemById( id );
        ItemView itemView = new ItemView(ctx, item);
        items.add(itemView);
        itemView.resize(new V2d(itemSize));
        itemView.setPosition(pos);
        if( price > 0 ) itemView.setPrice(price);
        else itemView.setItemContainer(this);
        ctx.getLayerManager().getUserLayer().addPlayable( itemView );
        return itemView;
	}

	public void close() {
		visible = false;
		hide();
		uiWindowListener.onWindowClosed();
	}
	
	public boolean isVisible() {
		
		return visible;
	}
	
	public boolean canCraft(int id) {

		// If no recipe has this id, the first recipe is checked; the list must not be empty.
		CraftedItem ci=craftedItems.get(0);
		for(int i=0;i<craftedItems.size();i++){
			if(craftedItems.get(i).id == id){
				ci=craftedItems.get(i);
				break;
			}
		}

		Item item=itemManager.createItemById(ci.id);
		int level=-1;
		if(item.hasParam(ItemParam.LEVEL))level=item.getParam(ItemParam.LEVEL);
		// A result item without LEVEL has no level requirement. Otherwise, a level above this
		// window's level shows a notification and refuses.
		if(item.hasParam(ItemParam.LEVEL) && level>this.level){
			String info = ctx.getNotificationsManager().getString("crafting_level_required");
			info = info.replace("%1", String.valueOf(level));
			ctx.getNotificationsManager().showNotification(info, GS.NOTIFICATION_SHORT_TIME);
			return false;
		}
		Iterator<java.util.Map.Entry<Integer, Integer>> it = ci.elements.entrySet().iterator();
		while(it.hasNext()){
			java.util.Map.Entry<Integer, Integer> e = it.next();
			int eid = e.getKey();
			int count = e.getValue();
			
			// Counts how often the ingredient id appears in the backpack list; e.g. needing 2 of
			// id 5 with backpack [5, 7, 5] passes.
			int bcount=0;
			for(int bi=0;bi<backpackItems.size();bi++){
				if(backpackItems.get(bi)==eid)bcount++;
			}
			
			if(count>bcount){
				Item item2=itemManager.createItemById(eid);
				String name=item2.getName();
				String info = ctx.getNotificationsManager().getString("not_enough_item");
				info = info.replace("%1", name);
				ctx.getNotificationsManager().showNotification(info, GS.NOTIFICATION_SHORT_TIME);
				return false;
			}
		}
		
		return true;
	}
	
	
	
	
	
	
	@Override
	public void itemClicked(final ItemView itemView) {
		Item item = itemView.getItem();
		final ItemDescription itemDescription = new ItemDescription(ctx, itemView, ItemHelper.isForCharacterClass(weaponType, item ), true, true );
		// craftButton is replaced on each click and is also removed by hide.
		craftButton = new Button(ctx, new TextureInfo( RpgPack.ACTION_BUTTONS, RpgCategory.CRAFT_ITEM), V2d.V0, false);
		craftButton.setSize( UIHelper.getIconSize() );
		craftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public boolean onClick() {
				int itemId=itemView.getItem().getId();
				// The description closes only when crafting is allowed; after a refused check it
				// stays open with the notification.
				if(canCraft(itemId)){
					craftItem(itemId);
					itemDescription.close();
				}
				return true;
			}
		});
		itemDescription.addButton(craftButton, 1);
	}

	protected abstract void craftItem(int id);

}
