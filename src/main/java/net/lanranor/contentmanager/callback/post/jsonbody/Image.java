/*
 * One size the server makes of an upload; crop tells whether to crop to that size.
 */
package net.lanranor.contentmanager.callback.post.jsonbody;

public class Image
{
	public int		height, width;
	public boolean	crop;
}
