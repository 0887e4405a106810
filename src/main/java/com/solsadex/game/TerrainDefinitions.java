/*
 * Loads terrain definitions from the terrain.list asset into a static table of 256 slots and
 * serves lookups from it. Each line is split on spaces into id, size, layer, an optional hide
 * level, an optional degree and optional mask rows. addFromFile must run before getTerrainById
 * returns anything but null. A read or parse failure prints the stack trace and stops loading, but
 * entries already stored stay.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TerrainDefinitions {

	public static boolean ADVANCED_MASK = false;

	/**
	 * Indexed by the id read as an unsigned byte, so every byte value has its own slot.
	 */
	private static SpecificTerrain[] allTerrain =  new SpecificTerrain[256];
	
	public static void addFromFile(FilesManager filesManager) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream("terrain.list")));
			String line;
			while ((line = br.readLine()) != null) {
				String[] d = line.split(" ");
				// Ids over 127 wrap in the byte cast, e.g. 200 becomes -56, and the & 0xFF below
				// turns it back into slot 200.
				byte type = (byte)Integer.parseInt(d[0]);
				L.d(TerrainDefinitions.class, "load terrain id="+type);
				V2d v = V2d.fromString(d[1]);
				byte layer = (byte)Integer.parseInt(d[2]);
				byte hideLevel = 127;
				if (d.length >= 4) {
					byte level = (byte)Integer.parseInt(d[3]);
					// A hide level of -1 keeps the default 127.
					if (level != -1) {
						hideLevel = level;
					}
				}
				byte degree = 0;
				if (d.length >= 5) {
					degree = (byte)Integer.parseInt(d[4]);
				}
				byte mask[][] = null;
				if (d.length >= 6) {
					// Every token after the fifth is one mask row of digits, e.g. 0120 gives the
					// row {0,1,2,0} and, because 2 exceeds 1, sets ADVANCED_MASK.
					mask = new byte[d.length-5][];
					for (int i = 0; i < d.length-5; i++) {
						String s = d[i+5];
						mask[i] = new byte[s.length()];
						for (int x = 0; x < s.length(); x++) {
							Byte b = (byte)(s.charAt(x) - '0');
							mask[i][x] = b;
							if (b > 1) {
								ADVANCED_MASK = true;
							}
						}
					}
				}
				allTerrain[type & 0xFF] = new SpecificTerrain(type, 
						v, hideLevel, layer, degree, mask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}
	}
	
	public static Terrain getTerrainById(byte id) {
		return allTerrain[id & 0xFF];
	}
}
