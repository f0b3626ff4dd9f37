package net.lanranor.database.model.ralf;

import java.util.List;

/**
 * One page of a collection as the server sends it.
 */
public class RequestJson<T> {
	public List<T> content;
}
