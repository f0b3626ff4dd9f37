package net.lanranor.database.model.ralf;

import java.util.List;

/**
 * A note of the user; company lists the companies it is about.
 */
public class RawNote extends RawEntity {
	private long pub_date;
	private List<Long> company;

	public long getPubDate() { return pub_date; }
	public List<Long> getCompany() { return company; }
}
