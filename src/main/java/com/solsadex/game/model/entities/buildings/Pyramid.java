/*
 * A pyramid portal that draws one texture for every unit state and takes its size from the shared
 * V2d.V6 constant.
 */
package com.solsadex.game.model.entities.buildings;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class Pyramid extends Portal {

	public Pyramid(GameContext gameContext) {
		super(gameContext);
		pack = SpecificPack.PYRAMID;
		textureInfo = new TextureInfo(pack, 0);
	}

	@Override
	public TextureInfo getTextureInfo(UnitState s) {
		return textureInfo;
	}
	
	/**
	 * Returns the constant rather than the inherited size field, which this constructor never
	 * sets.
	 */
	@Override
	public V2d getSize() {
		return V2d.V6;
	}

	@Override
	public void setId(int id) {
		this.id = id;	
	}
	

	
}
