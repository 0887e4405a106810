/*
 * Reads the spawn list rows for one map into per-minute spawns, then checks the wall-clock minute
 * on each tick and passes matching commands to the Spawner. Each tick schedules the next one until
 * release is called.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class SpawnsExecutor extends Playable {

	private ArrayList<Spawn> spawns = new ArrayList<Spawn>();

	private Spawner spawner;
	private String mapName;
	private boolean released = false;

	public SpawnsExecutor(GameContext ctx, String name, Spawner spawner) {
		super(ctx);

		this.spawner = spawner;
		this.mapName = name;

		loadSpawns();

		// First tick is queued with delay 60000; onEvent queues each next one the same way.
		ctx.getTaskExecutor().addTask(this, Event.TickEvent, 60000);
	}

	public void loadSpawns() {
		spawns.clear();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(LogicGS.SPAWN_LIST_FILE)));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				// Columns are the map name, the timing, and the space-separated command.
				String[] data = line.split("\t");

				if (data.length <= 0) {
					continue;
				}

				if (data[0].equals(mapName)) {
					// str.format :: mapName-server time-%counts \t
					// /cycle-%offset \t
					// command %cmds

					if (data[1].charAt(0) == '/') {
						// "/cycle" or "/cycle+offset" spreads cycle spawns evenly over the hour
						// starting at offset.
						String extractedTime = data[1].substring(1);
						int cycle;
						int offset = 0;

						if (extractedTime.contains("+")) {
							String[] timeData = extractedTime.split("\\+");
							cycle = Integer.valueOf(timeData[0]);
							offset = Integer.valueOf(timeData[1]);
						} else {
							cycle = Integer.valueOf(extractedTime);
						}

						// Cycle 4 gives step 15, so offset 5 yields minutes 5, 20, 35 and 50. A
						// cycle above 60 gives step 0 and this loop does not end.
						int step = 60 / cycle;

						for (int i = offset; i < offset + 60; i += step) {
							// Wraps past the hour: offset 50 with step 30 gives minutes 50 and 20.
							int minute = i >= 60 ? i - 60 : i;

							L.d(this, "add spawn at minute = " + minute);
							Spawn spw = new Spawn(minute, data[2].split(" "));
							spawns.add(spw);
						}

					} else {
						// A plain number is a single fixed minute of the hour.
						Spawn spw = new Spawn(Integer.valueOf(data[1]), data[2].split(" "));
						spawns.add(spw);
					}
				}
			}
		} catch (Exception e) {
			L.error(this, "Error loading spawns", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(reader);
		}

		L.d(this, "load spawns on map " + mapName + " count: " + spawns.size());
	}

	@Override
	public boolean onEvent(Event event) {
		if (released) {
			// Returning before addTask also stops rescheduling, so a released executor gets no
			// more ticks.
			return true;
		}

		// Every spawn whose minute matches the current clock minute fires, once per tick.
		int minute = Calendar.getInstance().get(Calendar.MINUTE);

		for (int i = 0; i < spawns.size(); i++) {
			Spawn spawn = spawns.get(i);

			if (spawn.minute == minute) {
				L.d(this, "spawn at minute " + spawn.minute + " cmd = " + Arrays.toString(spawn.cmd));
				spawner.spawn(spawn.cmd);
			}
		}

		ctx.getTaskExecutor().addTask(this, Event.TickEvent, 60000);
		return true;
	}

	public void release() {
		released = true;
	}
}
