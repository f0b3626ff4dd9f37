package net.lanranor.database.model.ralf;

/**
 * A place of the floorplan: a stand, a service or (type "floor", info = colour) a floor.
 */
public class RawPlace extends RawEntity {
	private int floor;
	private float x;
	private float y;
	private int width;
	private int height;

	public int getFloor() { return floor; }
	public float getX() { return x; }
	public float getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
}
