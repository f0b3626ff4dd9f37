package net.lanranor.database.model.ralf;

/**
 * An item that points at another: an advertisement (photo from its attachment) or a hyperlink of
 * an entity (mode = table, link = id).
 */
public class RawLink extends RawEntity {
	private String mode;
	private String link;
	private String url;
	private String icon;

	public String getMode() { return mode; }
	public String getLink() { return link; }
	public String getUrl() { return url; }
	public String getIcon() { return icon; }
}
