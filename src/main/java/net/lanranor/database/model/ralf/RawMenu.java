package net.lanranor.database.model.ralf;

/**
 * A menu item (also used for the webview list): it opens mode with link.
 */
public class RawMenu extends RawEntity {
	private String mode;
	private String link;
	private int sort;
	private String icon;

	public String getMode() { return mode; }
	public String getLink() { return link; }
	public int getSort() { return sort; }
	public String getIcon() { return icon; }
}
