/*
 * Offers static lookups over the entities of one type and subtype held by the context's
 * EntityManager: a count, the whole list, a random one or the first. Each call reads
 * context.getEntityManager(), so an entity manager must already be set on the GameContext.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.util.RandomGenerator;

import java.util.ArrayList;

public class AIHelper {
	
	public static int countEntities(GameContext context, EntityType entityType, EntitySubType entitySubType){
		ArrayList<Entity> el = context.getEntityManager().getEntitiesSubType(entityType, entitySubType);
		// A null list from the manager counts as 0 entities.
		if (el != null){
			return el.size();
		}
		return 0;
	}

	
	public static ArrayList<Entity> getEntities(GameContext context, EntityType entityType, EntitySubType entitySubType){
		return context.getEntityManager().getEntitiesSubType(entityType, entitySubType);
	}
	
	public static Entity getRandomEntity(GameContext context, EntityType entityType, EntitySubType entitySubType){
		ArrayList<Entity> el = getEntities(context, entityType, entitySubType);
		// Empty is checked as well as null, so nextInt is never called with a bound of 0; both
		// cases return null.
		if (el == null || el.isEmpty()){
			return null;
		}
		return el.get(RandomGenerator.nextInt(el.size()));
	}
	
	public static Entity getFirstEntity(GameContext context, EntityType entityType, EntitySubType entitySubType){
		ArrayList<Entity> el = context.getEntityManager().getEntitiesSubType(entityType, entitySubType);
		// Same guard as getRandomEntity, so callers must handle null for a missing or empty list.
		if (el == null || el.isEmpty()){
			return null;
		}
		return el.get(0);
	}
	
}
