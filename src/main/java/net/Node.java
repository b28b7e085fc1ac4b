package net;

/**
 * A node of the field. Its place, range and presence are set by Field.
 */
public class Node {
	protected int id;
	protected float x;
	protected float y;
	protected float z;
	protected float range;
	protected boolean onField = false;
	
	public Node(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	public float getZ() {
		return z;
	}
}
