/*
 * Indexes nodes placed in 3D space twice, by exact coordinates and by cubic grid cell, so range
 * queries only scan nearby cells. add and delete keep both maps and the node's own position fields
 * in step, move is delete then add, and getInRange widens a point to candidate cells with getGrids
 * before checking exact distance.
 */
package net;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Field的範圍為[0~(X-1)][0~(Y-1)][0~(Z-1)]
 */
public class Field {
	public static int FIELD_SIZE_X = 1000;
	public static int FIELD_SIZE_Y = 1000;
	public static int FIELD_SIZE_Z = 100;
	public static int TRANS_RANGE = 100;
	public static int NODES = 100;

	// HashMap (String)"x,y,z" --> HashSet (Node) elems at (x,y,z)
	protected HashMap<String,HashSet<Node>> nodeMap;
	// HashMap (String)"xg,yg,zg" --> HashSet (Node) elems with same xg,yg,zg
	protected HashMap<String,HashSet<Node>> gridMap;
	// Grid size
	protected int gridSize;
	
	public Field() {
		// With TRANS_RANGE 100 the cell edge is (int)(100 / 1.5) = 66.
		this((int) (TRANS_RANGE / 1.5));
	}
	
	public Field(int gridSize) {
		this.gridSize = gridSize;
		nodeMap = new HashMap<String,HashSet<Node>>();
		gridMap = new HashMap<String,HashSet<Node>>();
	}
	
	public static int[] getGrid(float x,float y,float z,int gridSize) {
		// Negative coordinates are shifted down one cell before the cast truncates toward zero, so
		// x = -10 with cell 66 gives (int)(-76 / 66) = -1 instead of 0.
		x = x >= 0 ? x : (x - gridSize);
		y = y >= 0 ? y : (y - gridSize);
		z = z >= 0 ? z : (z - gridSize);
		int[] xyz = new int[3];
		xyz[0] = (int) (x / gridSize);
		xyz[1] = (int) (y / gridSize);
		xyz[2] = (int) (z / gridSize);
		return xyz;
	}
	
	public int[][] getGrids(float x,float y,float z,float range,int gridSize) {
		int[] xyz = getGrid(x,y,z,gridSize);
		int x0 = xyz[0];
		int y0 = xyz[1];
		int z0 = xyz[2];
		// The gap per axis counts whole cells strictly between the centre cell and a candidate,
		// and a cell is kept if the squared gaps sum to at most reach squared; with range 100 and
		// cell 66, reach = 2, each gap is at most 1 and 3 <= 4, so all 125 cells of the 5x5x5 cube
		// are kept.
		int reach = 1 + (int) (range / gridSize);
		int range2 = reach * reach;
		LinkedList<int[]> ll = new LinkedList<int[]>();
		for (int xg = x0 - reach;
				xg <= x0 + reach;
				xg++) {
			int gapX = xg - x0;
			if (gapX < 0)
				gapX = - gapX;
			gapX--;
			if (gapX < 0)
				gapX = 0;
			for (int yg = y0 - reach;
					yg <= y0 + reach;
					yg++) {
				int gapY = yg - y0;
				if (gapY < 0)
					gapY = - gapY;
				gapY--;
				if (gapY < 0)
					gapY = 0;
				for (int zg = z0 - reach;
						zg <= z0 + reach;
						zg++) {
					int gapZ = zg - z0;
					if (gapZ < 0)
						gapZ = - gapZ;
					gapZ--;
					if (gapZ < 0)
						gapZ = 0;
					if (gapX * gapX + gapY * gapY
							+ gapZ * gapZ <= range2)
						ll.add(new int[] { xg, yg, zg });
				}
			}
		}
		return ll.toArray(new int[0][]);
	}
	
	public void add(Node n,float x,float y,float z) {
		add(n,x,y,z,TRANS_RANGE);
	}
	
	public void add(Node n,float x,float y,float z,float trans_range) {
		n.x = x;
		n.y = y;
		n.z = z;
		n.range = trans_range;
		n.onField = true;
		HashSet<Node> set;
		// The exact-position key is the float values as text, so get only finds nodes placed at
		// exactly the same float coordinates.
		String key = x + "," + y + "," + z;
		set = nodeMap.get(key);
		if (set == null) {
			set = new HashSet<Node>();
			nodeMap.put(key,set);
		}
		set.add(n);
		int[] grid = getGrid(x,y,z,gridSize);
		key = grid[0] + "," + grid[1] + "," + grid[2];
		set = gridMap.get(key);
		if (set == null) {
			set = new HashSet<Node>();
			gridMap.put(key,set);
		}
		set.add(n);
	}
	
	public void delete(Node n) {
		n.onField = false;
		HashSet<Node> set;
		// Keys are rebuilt from the node's stored coordinates, so the node must currently be on
		// this field with x, y and z unchanged since add.
		String key = n.x + "," + n.y + "," + n.z;
		set = nodeMap.get(key);
		set.remove(n);
		if (set.size() == 0) {
			nodeMap.remove(key);
		}
		int[] grid = getGrid(n.x,n.y,n.z,gridSize);
		key = grid[0] + "," + grid[1] + "," + grid[2];
		set = gridMap.get(key);
		set.remove(n);
		if (set.size() == 0) {
			gridMap.remove(key);
		}
	}
	
	public void move(Node n,float newx,float newy,float newz) {
		move(n,newx,newy,newz,n.range);
	}
	
	public void move(Node n,float newx,float newy,float newz,float newrange) {
		delete(n);
		add(n,newx,newy,newz,newrange);
	}
	
	public HashSet<Node> get(float x,float y,float z) {
		String key = x + "," + y + "," + z;
		HashSet<Node> set = nodeMap.get(key);
		if (set == null) {
			return null;
		}
		// A copy is returned, so callers can change it without touching the index; an empty
		// position yields null.
		return new HashSet<Node>(set);
	}
	
	public Node[] getInRange(float x,float y,float z,float range) {
		int[][] grids = getGrids(x,y,z,range,gridSize);
		LinkedList<Node> ll = new LinkedList<Node>();
		range *= range;
		for (int i = 0;i<grids.length;i++) {
			int xg = grids[i][0];
			int yg = grids[i][1];
			int zg = grids[i][2];
			String key = xg + "," + yg + "," + zg;
			HashSet<Node> set = gridMap.get(key);
			if (set == null) {
				continue;
			}
			for (Node n : set) {
				float dx = n.x - x;
				float dy = n.y - y;
				float dz = n.z - z;
				// The boundary is inclusive, and a node sitting at the query point is included
				// too.
				if (dx * dx + dy * dy + dz * dz <= range) {
					ll.addLast(n);
				}
			}
		}
		return ll.toArray(new Node[0]);
	}
	
	public Node[] getAll() {
		HashSet<Node> hs = new HashSet<Node>();
		for (HashSet<Node> set : nodeMap.values()) {
			hs.addAll(set);
		}
		return hs.toArray(new Node[0]);
	}
}
