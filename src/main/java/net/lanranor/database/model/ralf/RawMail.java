/*
 * Read-only holder for a mail between two persons. Every date and id is a long and status is an
 * int, each left at 0 when never filled, so a readdate of 0 looks the same as a missing one.
 */
package net.lanranor.database.model.ralf;

/**
 * A message or meeting between two persons. Dates are unix seconds.
 */
public class RawMail extends RawEntity {
	private long from_person;
	private long to_person;
	private long parent;
	private long createddate;
	private long startdate;
	private long enddate;
	private long readdate;
	private int status;

	public long getFromPerson() { return from_person; }
	public long getToPerson() { return to_person; }
	public long getParent() { return parent; }
	public long getCreatedDate() { return createddate; }
	public long getStartDate() { return startdate; }
	public long getEndDate() { return enddate; }
	public long getReadDate() { return readdate; }
	public int getStatus() { return status; }
}
