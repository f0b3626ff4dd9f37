package net.lanranor.database;

/**
 * Marks a Contract table. Its rows also carry the _id and event_slug columns, which every query
 * names by literal.
 */
public interface BaseColumns
{
}
