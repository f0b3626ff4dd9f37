/*
 * An Entity of the "category" table with no fields of its own.
 */
package net.lanranor.model;

public class Category extends Entity {
	public static final String ENTITY = "category";

	public Category() {
		super(ENTITY);
	}
}
