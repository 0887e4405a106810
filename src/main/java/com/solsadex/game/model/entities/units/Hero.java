/*
 * Chooses the player hero's sprite from its state and direction, and marks the hero as a unit that
 * must survive. Each call writes into and returns the inherited textureInfo. A level-up also
 * refreshes quest readiness against the scenario that setScenario stored.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.TextureInfo;

public class Hero extends ExUnit {
	
	protected Scenario scenario;

	private SpecificPack pack1 = SpecificPack.GREEN_SWORDMAN1;
	private SpecificPack pack2 = SpecificPack.GREEN_SWORDMAN2;
		
	public Hero(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.MY_UNIT);

		attackSound = SoundDefinitions.SWORD1;
	}	
	
	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {	
		
		UnitStateDefinitions type = (UnitStateDefinitions) unitState;
		
        switch (type) {	    
	    	case STOP: 
	    		textureInfo.setTexture(pack1, this.getDirection().getDirectionId(), 1);
	    		break;
	    	case WALK:
	    		// Integer division pairs the directions: ids 0 and 1 both start at 80, and ids 2
	    		// and 3 at 88.
	    		textureInfo.setTexture(pack1, 80 + this.getDirection().getDirectionId() / 2 * 8, 8);
	    		break;
	    	case ATTACK:
	    		// Direction id 3 gives start 8 + 27 = 35 with count 9.
	    		textureInfo.setTexture(pack1, 8 + this.getDirection().getDirectionId() * 9, 9);
	    		break;
	    	case DEATH: 
	    		switch(this.getDirection()){
	    			case N:
	    				textureInfo.setTexture(pack1, 112, 8);
	    				break;
	    			default:
	    				// Every direction other than N indexes the second pack from its id minus
	    				// one, so id 3 starts at 18.
	    				textureInfo.setTexture(pack2, (this.getDirection().getDirectionId()-1) * 9, 9);
	    				break;
	    		}
	    		break;
			default:
				break;
	    }	
		return textureInfo;
	}
	
	@Override
	public boolean needToSurvive(){
		return true;
	}
	
	@Override
	public void upgradeLevel(){
		super.upgradeLevel();
		// scenario is null here unless setScenario was called first.
		updateQuestReady(scenario);
	}
	
	public void setScenario(Scenario scenario){
		this.scenario = scenario;
	}
}
