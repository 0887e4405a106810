/*
 * Chooses sprite frames for a dragon, an EnemyUnit subclass with a monster attack sound that
 * overrides its size. Attack and stop frames come from pack1, walk frames from pack2 and death
 * frames from pack3. Each state uses an offset from the facing's id and writes it into the
 * returned textureInfo field.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EnemyUnit;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class Dragon  extends EnemyUnit {
	private SpecificPack pack1 = SpecificPack.DRAGON1;	// attack
	private SpecificPack pack2 = SpecificPack.DRAGON2;	// walk
	private SpecificPack pack3 = SpecificPack.DRAGON3;	// die

	public Dragon(GameContext gameContext) {
		super(gameContext);
		attackSound = SoundDefinitions.MONSTER2;
	}

	@Override
	public V2d getSize() {
		return V2d.V2;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState value) {
		switch ((UnitStateDefinitions) value) {
			case ATTACK:
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 8, 8);
				break;
			case DEATH:
			    textureInfo.setTexture(pack3, getDirection().getDirectionId() * 8, 8);
				break;
			case STOP:
			    // Stop uses the same offset as attack but passes a count of 1.
			    textureInfo.setTexture(pack1, getDirection().getDirectionId() * 8, 1);
				break;
			case WALK:
			    // Integer division makes ids 0 and 1 both start at 0, and ids 2 and 3 both start
			    // at 8.
			    textureInfo.setTexture(pack2, getDirection().getDirectionId()/2*8, 8);
				break;
		}
		return textureInfo;
	}
}
