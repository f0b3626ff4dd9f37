/*
 * An Entity whose table name, and so its relation rows' mode, is always "place".
 */
package net.lanranor.model;

public class Place extends Entity {
	public static final String ENTITY = "place";

	public Place() {
		super(ENTITY);
	}
}
