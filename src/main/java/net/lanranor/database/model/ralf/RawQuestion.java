package net.lanranor.database.model.ralf;

/**
 * A question asked on an entity: mode is its table, link its id.
 */
public class RawQuestion extends RawEntity {
	private String mode;
	private long link;
	private long status;
	private int premium;
	private long from_person;

	public String getMode() { return mode; }
	public long getLink() { return link; }
	public long getStatus() { return status; }
	public int getPremium() { return premium; }
	public long getFromPerson() { return from_person; }
}
