/*
 * Level data read from a binary stream: entities with positions, plus npc ids grouped by big-tile
 * cell.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameLevel;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecificGameLevel extends GameLevel {

	private ArrayList<EntityVO> entities = new ArrayList<EntityVO>();
	/**
	 * Npc ids grouped by big-tile cell; addNpc fills it through cell coordinates.
	 */
	private HashMap<V2d, ArrayList<Integer>> npcs = new HashMap<V2d, ArrayList<Integer>>();

	public SpecificGameLevel() {
		
	}
	
	public void setEntities(ArrayList<EntityVO> entities) {
		this.entities = entities;
	}

	public ArrayList<EntityVO> getEntities() {
		return entities;
	}
	
	public ArrayList<Integer> getNpcs(V2d position) {
		// Returns null when the cell has no npcs.
		return npcs.get(position);
	}
	
	public HashMap<V2d, ArrayList<Integer>> getNpcs() {
		return npcs;
	}
	
	public void addNpc(EntityVO e) {
		// Divides the entity position by the big-tile size to get its cell.
		V2d key = V2d.div(e.getPosition(), LogicGS.BIG_TILE_SIZE);
		
		if(!npcs.containsKey(key)) {
			npcs.put(key, new ArrayList<Integer>());
		}
		
		npcs.get(key).add(e.getEntityId());
	}
	
	/**
	 * Reads big-endian ints in this order: the group count; for each group its npc count, x, y and
	 * npc ids; then the entity count; then for each entity its id, x and y.
	 */
	public static SpecificGameLevel readGameLevel(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);

		SpecificGameLevel level = new SpecificGameLevel();

		int npcsCount = in.readInt();
		for (int i = 0; i < npcsCount; i++) {
			int sameamount = in.readInt();
			int x = in.readInt();
			int y = in.readInt();

			V2d position = new V2d(x, y);
			position.setXY(x, y);

			for (int j = 0; j < sameamount; j++) {
				int npcId = in.readInt();

				// Groups at the same position add their ids to one list.
				if (!level.npcs.containsKey(position)) {
					level.npcs.put(position, new ArrayList<Integer>());
				}

				level.npcs.get(position).add(npcId);
			}
		}

		int entitiesCount = in.readInt();
		ArrayList<EntityVO> entities = new ArrayList<EntityVO>(entitiesCount);

		for (int i = 0; i < entitiesCount; i++) {

			int entityId = in.readInt();
			V2d pos = new V2d(in.readInt(), in.readInt());

			EntityVO vo = new EntityVO(entityId, pos);

			entities.add(vo);
		}

		level.setEntities(entities);

		return level;
	}
}
