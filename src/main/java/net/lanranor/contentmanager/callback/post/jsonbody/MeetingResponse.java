package net.lanranor.contentmanager.callback.post.jsonbody;

/**
 * The answer to the meeting request id: status is the new status of that mail.
 */
public class MeetingResponse
{
	public long	id;
	public int	status;
}
