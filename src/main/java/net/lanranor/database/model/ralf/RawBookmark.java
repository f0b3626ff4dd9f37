/*
 * Holds one bookmark as read from the server. BookmarkQuery copies all five fields here, plus
 * several shared ones, into the bookmark table without conversion.
 */
package net.lanranor.database.model.ralf;

/**
 * A like, comment (info), favorite... of from_person on mode/link.
 */
public class RawBookmark extends RawEntity {
	private String mode;
	private String link;
	private int value;
	private long from_person;
	private long pub_date;

	public String getMode() { return mode; }
	public String getLink() { return link; }
	public int getValue() { return value; }
	public long getFromPerson() { return from_person; }
	public long getPubDate() { return pub_date; }
}
