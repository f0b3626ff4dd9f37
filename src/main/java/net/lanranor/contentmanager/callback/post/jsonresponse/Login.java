package net.lanranor.contentmanager.callback.post.jsonresponse;

/**
 * What the sign-in server answers: the user id, the authorization to keep ("Basic <token>") and
 * the user's participant (person) id.
 */
public class Login
{
	public String	id, authorization;
	public long		participant;
}
