/*
 * Holds a level's entity list and a map from grid square to the npc entity ids placed there. The
 * map is filled either one npc at a time through addNpc or in bulk by readGameLevel from a binary
 * stream.
 */
package com.solsadex.game;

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
	 * Keys are square positions, and lookups depend on V2d equals and hashCode.
	 */
	private HashMap<V2d, ArrayList<Integer>> npcs = new HashMap<V2d, ArrayList<Integer>>();

	public void setEntities(ArrayList<EntityVO> entities) {
		this.entities = entities;
	}

	public ArrayList<EntityVO> getEntities() {
		return entities;
	}

	/**
	 * Returns null for a square that has no npcs.
	 */
	public ArrayList<Integer> getNpcs(V2d squarePosition) {
		return npcs.get(squarePosition);
	}

	public HashMap<V2d, ArrayList<Integer>> getNpcs() {
		return npcs;
	}

	public void addNpc(EntityVO entityVO) {
		// The square key is the entity position divided by 16.
		V2d p = V2d.div(entityVO.getPosition(), 16);
		if (!npcs.containsKey(p))
			npcs.put(p, new ArrayList<Integer>());
		npcs.get(p).add(entityVO.getEntityId());
	}

	/**
	 * Reads big-endian ints: a square count, then per square an npc count, x, y and that many
	 * entity ids, then an entity count followed by id, x, y for each entity. Square coordinates
	 * are used as read, not divided by 16. A short stream throws EOFException, and the stream is
	 * left open.
	 */
	public static SpecificGameLevel readGameLevel(InputStream is) 
			throws IOException {
		DataInputStream in = new DataInputStream(is);
		SpecificGameLevel gameLevel = new SpecificGameLevel();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int s = in.readInt();
			int x = in.readInt();
			int y = in.readInt();
			V2d pos = new V2d(x, y);
			pos.setXY(x, y);
			for (int j = 0; j < s; j++) {
				int e = in.readInt();
				// A square with an npc count of zero gets no map entry.
				if (!gameLevel.npcs.containsKey(pos))
					gameLevel.npcs.put(pos, new ArrayList<Integer>());
				gameLevel.npcs.get(pos).add(e);
			}
		}
		int entitiesCount = in.readInt();
		ArrayList<EntityVO> entities = new ArrayList<EntityVO>(entitiesCount);
		for (int i = 0; i < entitiesCount; i++) {
			int id = in.readInt();
			// Arguments evaluate left to right, so the first int read is x and the second y.
			entities.add(new EntityVO(id, new V2d(in.readInt(), in.readInt())));
		}
		gameLevel.setEntities(entities);
		return gameLevel;
	}

}
