/*
 * Supplies animation frames and a target list for an EnemyUnit that attacks with the MAGIC sound.
 * getEnemyType overrides the inherited list with one holding only MY_UNIT. getTextureInfo picks
 * among four packs by unit state and direction.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Warlock extends EnemyUnit {

	private final Pack pack1 = SpecificPack.WARLOCK1;
	private final Pack pack2 = SpecificPack.WARLOCK2;
	private final Pack pack3 = SpecificPack.WARLOCK3;
	private final Pack pack4 = SpecificPack.WARLOCK4;
	
	/**
	 * Filled once by the static initializer and shared by every Warlock; since getEnemyType
	 * returns this list itself, a change made through it applies to all instances.
	 */
	private static ArrayList<EntityType> enemyTypes = new ArrayList<EntityType>();
	
	static{
		enemyTypes.add(EntityTypeDefinitions.MY_UNIT);
	}
	
	public Warlock(GameContext gameContext) {
		super(gameContext);
		attackSound = SoundDefinitions.MAGIC;
	}
	
	@Override
	public ArrayList<EntityType> getEnemyType() {
		return enemyTypes;
	}
	
	@Override
	public TextureInfo getTextureInfo(UnitState unitState) {
		switch ((UnitStateDefinitions) unitState) {
		case STOP:
			textureInfo.setTexture(pack1, getDirection().getDirectionId(), 1);
			break;
		case WALK:
			// Only N, E, S and W have walk frames here; other directions keep whatever textureInfo
			// last held.
			switch(getDirection()){
			case N: textureInfo.setTexture(pack1, 112, 8); break;
			case E: textureInfo.setTexture(pack1, 120, 8); break;
			case S: textureInfo.setTexture(pack2, 0, 8); break;
			case W: textureInfo.setTexture(pack2, 8, 8); break;
			}
			break;
		case ATTACK:
			// Attack frames sit in pack4 at 13 per direction, so id 2 starts at 26.
			textureInfo.setTexture(pack4, getDirection().getDirectionId() * 13, 13);
			break;
		case DEATH:
			textureInfo.setTexture(pack3, getDirection().getDirectionId() * 9, 9);
			break;
		}
		return textureInfo;
	}
}
