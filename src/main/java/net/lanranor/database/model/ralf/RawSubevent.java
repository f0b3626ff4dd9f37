/*
 * Subevent fields on top of the shared entity ones, all read-only. slug is the subevent's own and
 * is separate from the eventSlug the query classes receive with each page.
 */
package net.lanranor.database.model.ralf;

/**
 * A subevent. Times are unix seconds.
 */
public class RawSubevent extends RawEntity {
	private String slug;
	private String address;
	private String timezone;
	/**
	 * These three flags stay ints as sent; nothing here converts them to booleans.
	 */
	private int user_level;
	private int restricted;
	private int register_enable;
	private long start_time;
	private long end_time;
	private long pub_time;

	public String getSlug() { return slug; }
	public String getAddress() { return address; }
	public String getTimezone() { return timezone; }
	public int getUserLevel() { return user_level; }
	public int getRestricted() { return restricted; }
	public int getRegisterEnable() { return register_enable; }
	public long getStartTime() { return start_time; }
	public long getEndTime() { return end_time; }
	public long getPubTime() { return pub_time; }
}
