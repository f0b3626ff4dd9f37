package net.lanranor.database.model.ralf;

import java.util.List;
import java.util.Map;

/**
 * The fields every collection item of the server shares. Field names are the JSON keys. A
 * missing active counts as 1, so only an explicit 0 deletes the row.
 */
public class RawEntity {
	private long id;
	private String ext_id;
	private String type;
	private String name;
	private String info;
	private int active = 1;
	private List<Long> category;
	private Attachment attachment;
	private Map<String, Object> meta;
	private long last_update;

	public static class Attachment {
		private List<String> image;
		private List<String> thumbnail;

		public List<String> getImage() { return image; }
		public List<String> getThumbnail() { return thumbnail; }
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getExtId() { return ext_id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public int getActive() { return active; }
	public void setActive(int active) { this.active = active; }
	public List<Long> getCategory() { return category; }
	public Attachment getAttachment() { return attachment; }
	public Map<String, Object> getMeta() { return meta; }
	public long getLastUpdate() { return last_update; }

	/**
	 * The meta value as text, "" when missing.
	 */
	public String getMetaString(String key) {
		return meta != null && meta.get(key) != null ? String.valueOf(meta.get(key)) : "";
	}

	/**
	 * The first thumbnail, else the first image, else "".
	 */
	public String getFirstImage() {
		if (attachment != null && attachment.thumbnail != null && !attachment.thumbnail.isEmpty()) return attachment.thumbnail.get(0);
		if (attachment != null && attachment.image != null && !attachment.image.isEmpty()) return attachment.image.get(0);
		return "";
	}
}
