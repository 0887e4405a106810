/*
 * Selects the ice monster's sprite from its unit state and direction. The ExUnit constructor
 * registers it as an enemy entity type. Results are written into the inherited textureInfo, which
 * is then returned.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class IceMonster extends ExUnit{
	
	Pack pack1 = SpecificPack.ICE_MONSTER1;
	Pack pack2 = SpecificPack.ICE_MONSTER2;
	
	public IceMonster(GameContext gameContext){
		super(gameContext, EntityTypeDefinitions.ENEMY_UNIT);
		
		attackSound = SoundDefinitions.GROAN;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {		
	    UnitStateDefinitions type = (UnitStateDefinitions) unitState;
	    
	    switch(type){
	    	case STOP:
	    		// Only a start is passed, through the two-argument setTexture overload, so id 2
	    		// gives 24.
	    		textureInfo.setTexture(pack1, this.getDirection().getDirectionId() * 12);
	    		break;
	    	case WALK:
	    		// Integer division makes ids 0 and 1 share start 96, while ids 2 and 3 start at
	    		// 104.
	    		textureInfo.setTexture(pack1, 96 + this.getDirection().getDirectionId() / 2 * 8, 8);
	    		break;
	    	case ATTACK:	
	    		textureInfo.setTexture(pack1, this.getDirection().getDirectionId() * 12, 12); 
	    		break;
	    	case DEATH: 
	    		// death frames are split across two packs
	    		if(this.getDirection().getDirectionId() < 4){
	    			// Id 3 gives 128 + 1*8 = 136 in the first pack.
	    			textureInfo.setTexture(pack1, 128 +  this.getDirection().getDirectionId() / 2 * 8, 8);
	    		}else{
	    			// Ids 4 and 5 both map to 0, and ids 6 and 7 both map to 8.
	    			textureInfo.setTexture(pack2, (this.getDirection().getDirectionId()-4) / 2 * 8, 8);
	    		}
	    		
	    		break;
			default:
				break;  
	    }	
	    
		return textureInfo;
	}
}
