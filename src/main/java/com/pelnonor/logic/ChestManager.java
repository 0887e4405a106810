/*
 * Loads one level's chest tags and their integer contents from a tab-separated asset file, then
 * serves and updates them in memory. The constructor keeps only the rows whose tag starts with the
 * two dot-separated parts of levelTag. addChestContent adds to or replaces entries in the same map
 * that getAllChests returns.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ChestManager {
	
	private HashMap<String, Integer> chests = new HashMap<String, Integer>();
	
	public ChestManager(GameContext context, String levelTag) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getFilesManager().openAssetsInputStream(LogicGS.CHESTS_LIST_FILE)));
			String line;
			while ((line = reader.readLine()) != null) {
				String [] list = line.split("\t");
				String tag = list[0];
				String [] tagSplit = tag.split("\\.");
				// Matches on the first two dot parts, so tag "a.b.c" belongs to level "a.b". A tag
				// without a dot throws, and the catch then stops loading every later line.
				if (levelTag.equals(tagSplit[0] + "." + tagSplit[1])) {
					int id = Integer.valueOf(list[1]);
					chests.put(tag, id);
				}
			}
		} catch (Exception ex) {
			L.error(this, "Error loading chests", ex);
			ex.printStackTrace();
		} finally {
			IOUtil.closeQuietly(reader);
		}
	}
	
	/**
	 * Null when the tag was neither loaded nor added.
	 */
	public Integer getChestContent(String tag) {
		return chests.get(tag); 
	}
	
	public HashMap<String, Integer> getAllChests() {
		return chests;
	}
	
	public void addChestContent(String tag, int content) {
		chests.put(tag, content);
	}
	
}
