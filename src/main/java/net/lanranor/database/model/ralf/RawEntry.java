/*
 * Timeline entry fields on top of the shared entity ones. Mode, link, pub date and sender have
 * setters, so an entry can be filled in locally before being wrapped as a page.
 */
package net.lanranor.database.model.ralf;

/**
 * A timeline entry. pub_date and pin_date are unix seconds.
 */
public class RawEntry extends RawEntity {
	private String mode;
	private String link;
	private int premium;
	private String language;
	private long pub_date;
	private long pin_date;
	private long from_person;
	/**
	 * Separate from the attachment lists; getFirstImage never reads this field.
	 */
	private String image;

	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public int getPremium() { return premium; }
	public String getLanguage() { return language; }
	public long getPubDate() { return pub_date; }
	public void setPubDate(long pubDate) { this.pub_date = pubDate; }
	public long getPinDate() { return pin_date; }
	public long getFromPerson() { return from_person; }
	public void setFromPerson(long fromPerson) { this.from_person = fromPerson; }
	public String getImage() { return image; }
}
