/*
 * An Entity of the "company" table with no fields of its own.
 */
package net.lanranor.model;

public class Company extends Entity {
	public static final String ENTITY = "company";

	public Company() {
		super(ENTITY);
	}
}
