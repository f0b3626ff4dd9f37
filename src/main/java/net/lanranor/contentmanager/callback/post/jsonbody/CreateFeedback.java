/*
 * Feedback body sent as JSON; the field names are the keys.
 */
package net.lanranor.contentmanager.callback.post.jsonbody;

public class CreateFeedback
{
	public String	user, user_name, user_email, name, info;
}
