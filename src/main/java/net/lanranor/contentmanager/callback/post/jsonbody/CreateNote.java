/*
 * Note body sent as JSON; company is an untyped list, serialized element by element.
 */
package net.lanranor.contentmanager.callback.post.jsonbody;

import java.util.ArrayList;

public class CreateNote
{
	public long			id, pub_date;
	public String		name, info;
	public ArrayList	company;
}
