package net.lanranor.contentmanager.callback.post.jsonbody;

/**
 * A message, a meeting request or an appointment (type "message", "meeting", "appointment"); the
 * dates are in seconds and only meetings and appointments have them.
 */
public class CreateMail
{
	public String	name, info, type;
	public long		from_person, to_person, parent, startdate, enddate;
}
