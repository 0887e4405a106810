package com.solsadex.game.map2d.impl;

import com.solsadex.game.map2d.AStarHeuristic;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.PathFinder;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.util.V2d;

import java.util.PriorityQueue;

/**
 * A* search over the cells of a tile based map. The found path starts with
 * the mover's own cell and ends with the target; null when the target can't
 * be reached within the search distance (counted in steps). The target itself
 * may be taken (units walk to the cells of the entity they go to, Unit.goToEntity,
 * and stop when the last step is blocked).
 */
public class AStarPathFinder implements PathFinder {

	private TileBasedMap map;

	private int maxSearchDistance;

	private boolean allowDiagMovement;

	private AStarHeuristic heuristic;

	private float[] cost;

	private int[] parent;

	private int[] depth;

	/** search number in which a cell was reached; older values mean unseen */
	private int[] seen;

	private boolean[] closed;

	private int search;

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance,
			boolean allowDiagMovement) {
		this(map, maxSearchDistance, allowDiagMovement, new StepsHeuristic(
				allowDiagMovement, 1.0F));
	}

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance,
			boolean allowDiagMovement, AStarHeuristic heuristic) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
		this.heuristic = heuristic;
	}

	@Override
	public synchronized Path findPath(Mover mover, V2d from, V2d to) {

		int width = map.getWidthInTiles();
		int height = map.getHeightInTiles();
		int sx = from.getX(), sy = from.getY();
		int tx = to.getX(), ty = to.getY();

		if (tx < 0 || ty < 0 || tx >= width || ty >= height || sx < 0
				|| sy < 0 || sx >= width || sy >= height) {
			return null;
		}
		if (cost == null || cost.length != width * height) {
			cost = new float[width * height];
			parent = new int[width * height];
			depth = new int[width * height];
			seen = new int[width * height];
			closed = new boolean[width * height];
			search = 0;
		}
		search++;

		PriorityQueue<Node> open = new PriorityQueue<Node>();
		int start = sy * width + sx;
		int target = ty * width + tx;
		reach(start, 0, -1, 0);
		open.add(new Node(start, heuristic.getCost(map, mover, sx, sy, tx, ty), 0));

		while (!open.isEmpty()) {
			Node node = open.poll();
			int current = node.index;
			if (closed[current] || node.cost > cost[current]) {
				continue; // stale entry, the cell was reached cheaper
			}
			if (current == target) {
				return buildPath(start, target, width);
			}
			closed[current] = true;
			if (depth[current] >= maxSearchDistance) {
				continue;
			}

			int cx = current % width, cy = current / width;
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					if (dx == 0 && dy == 0) {
						continue;
					}
					boolean diagonal = dx != 0 && dy != 0;
					if (diagonal && !allowDiagMovement) {
						continue;
					}
					int nx = cx + dx, ny = cy + dy;
					if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
						continue;
					}
					int next = ny * width + nx;
					if (seen[next] == search && closed[next]) {
						continue;
					}
					map.pathFinderVisited(nx, ny);
					if (next != target && map.blocked(mover, nx, ny)) {
						continue;
					}
					// no squeezing between two blocked cells that touch by a corner
					if (diagonal && map.blocked(mover, cx + dx, cy)
							&& map.blocked(mover, cx, cy + dy)) {
						continue;
					}
					float nextCost = cost[current]
							+ map.getCost(mover, cx, cy, nx, ny);
					if (seen[next] != search || nextCost < cost[next]) {
						reach(next, nextCost, current, depth[current] + 1);
						open.add(new Node(next, nextCost
								+ heuristic.getCost(map, mover, nx, ny, tx, ty),
								nextCost));
					}
				}
			}
		}

		return null;
	}

	private void reach(int index, float pathCost, int from, int pathDepth) {
		seen[index] = search;
		closed[index] = false;
		cost[index] = pathCost;
		parent[index] = from;
		depth[index] = pathDepth;
	}

	private Path buildPath(int start, int target, int width) {
		Path path = new Path();
		int index = target;
		while (index != start) {
			path.prependStep(index % width, index / width);
			index = parent[index];
		}
		path.prependStep(start % width, start / width);
		return path;
	}

	private static class Node implements Comparable<Node> {

		private final int index;

		private final float estimate;

		private final float cost;

		Node(int index, float estimate, float cost) {
			this.index = index;
			this.estimate = estimate;
			this.cost = cost;
		}

		@Override
		public int compareTo(Node other) {
			return Float.compare(estimate, other.estimate);
		}

	}

}
