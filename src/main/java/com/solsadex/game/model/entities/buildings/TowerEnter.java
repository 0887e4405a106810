/*
 * A tower-entrance portal, 6 by 8 in size, whose constructor fixes its pack, texture and size so
 * the getters just return them.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class TowerEnter extends Portal {

	public TowerEnter(GameContext game) {
		super(game);
		pack = SpecificPack.TOWERENTER;
		// Built from the same pack constant just stored in pack, so the texture and the pack
		// match.
		textureInfo = new TextureInfo(SpecificPack.TOWERENTER, 0);
		size = new V2d(6, 8);
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState s) {
		return textureInfo;
	}

	@Override
	public V2d getSize() {
		return size;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}

}
