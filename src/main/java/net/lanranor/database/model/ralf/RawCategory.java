/*
 * Adds only a parent value to the fields every entity shares.
 */
package net.lanranor.database.model.ralf;

public class RawCategory extends RawEntity {
	private long parent;

	public long getParent() { return parent; }
}
