package net.lanranor.contentmanager.callback.post.jsonbody;

/**
 * The sizes the server makes of an uploaded image.
 */
public class UploadImageBody
{
	public Image	image, thumbnail;
}
