package net.lanranor.database;

/**
 * The columns every entity table has besides _id and event_slug.
 */
public interface EntityBaseColumns extends BaseColumns
{
	String	NAME	= "name";

	String	INFO	= "info";

	String	TYPE	= "type";
}
