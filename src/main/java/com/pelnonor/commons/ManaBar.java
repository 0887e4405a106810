/*
 * Shows mana as a frame of the MANA texture chosen from current against maximum mana; the
 * constructor starts with a full bar.
 */
package com.pelnonor.commons;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class ManaBar extends Playable { 
	
	public static final int MAX_LEVEL = 7;
	private int maxMana;  
	
	public ManaBar(GameContext ctx, int maxMana){
		super(ctx);
		this.maxMana = maxMana; 
		spriteModel = new SpriteModel(new TextureInfo(RpgPack.MANA, 0), V2d.V0, true);
		setMana(maxMana); 
		
	}
	
	/**
	 * Integer division picks frames 0 to MAX_LEVEL: 50 of 100 gives 350/100 = 3. Negative mana
	 * keeps the current frame.
	 */
	public void setMana(int mana){		
		if(mana >= 0)
			spriteModel.setTextureNumber(Math.round(mana * MAX_LEVEL / maxMana));
	}
	
	/**
	 * Takes effect on the next setMana call.
	 */
	public void setMaxMana(int maxMana){ 
		this.maxMana = maxMana;  
	}
	
	public void setPosition(V2d pos){
		spriteModel.setPosition(pos);		
	}	
	
}
