package net.lanranor.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A note of the user. ralfId is the server's id, 0 until the note has been sent; pubDate is in
 * seconds. The assoc map lists, by table ("company"), the ids the note is about.
 */
public class Note extends Entity {
	public static final String ENTITY = "note";

	private long ralfId;
	private long pubDate;
	private HashMap<String, ArrayList<String>> assocHashMap = new HashMap<String, ArrayList<String>>();

	public Note() {
		super(ENTITY);
	}

	public long getRalfId() { return ralfId; }
	public void setRalfId(long ralfId) { this.ralfId = ralfId; }
	public long getPubDate() { return pubDate; }
	public void setPubDate(long pubDate) { this.pubDate = pubDate; }
	public HashMap<String, ArrayList<String>> getAssocHashMap() { return assocHashMap; }
}
