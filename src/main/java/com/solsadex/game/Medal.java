/*
 * Puts a medal icon on a living entity when SHOW_MEDAL arrives and schedules removeMedalEvent on
 * the entity after GS.MEDAL_SHOT_TIME; REMOVE_MEDAL takes the icon off again. BIG mode places the
 * icon at the origin at its own size, SMALL offsets it to (-14, 24) and shrinks it to 16 by 16.
 * When the entity's life is zero or less, both events go unhandled and onEvent returns false.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class Medal implements EventHandler {

	private GameContext ctx;
	private Entity entity;
	private Icon medalIcon;
	private MedalMode mode;
	
	public Medal(GameContext ctx, Entity entity, MedalMode mode){
		this.ctx = ctx;
		this.entity = entity;
		this.mode = mode;
	}
	
	/**
	 * showControls and doNext do nothing for this handler.
	 */
	@Override
	public void showControls(Icon bottomBarWrapper) {
		
	}

	@Override
	public void doNext() {
		
	}

	@Override
	public boolean onEvent(Event event) {
		if (entity.getLife() > 0) {
			if (event.getEventType() == GameEvent.SHOW_MEDAL) {
				// A repeated SHOW_MEDAL while the icon is shown is consumed without adding a
				// second icon or rescheduling removal.
				if (medalIcon == null) {
					if (mode == MedalMode.BIG)
						medalIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, 6), V2d.V0, true);
					else {
						medalIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, 6), new V2d(-14, 24), true);
						medalIcon.getSpriteModel().setRequestedSize(new V2d(16, 16));
					}
					entity.addPlayable(medalIcon);
					ctx.getTaskExecutor().addTask(entity, GameEvent.removeMedalEvent, GS.MEDAL_SHOT_TIME);
				}
				return true;
			} else if (event.getEventType() == GameEvent.REMOVE_MEDAL) {
				entity.getContainedPlayables().remove(medalIcon);
				// Clearing the field lets the next SHOW_MEDAL build a fresh icon.
				medalIcon = null;
				return true;
			}
		}
		return false;
	}
	
	public static enum MedalMode{
		BIG, SMALL;
	}
	
}
