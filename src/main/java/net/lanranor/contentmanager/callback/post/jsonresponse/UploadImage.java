package net.lanranor.contentmanager.callback.post.jsonresponse;

/**
 * The urls of an uploaded image and of its thumbnail.
 */
public class UploadImage
{
	public String	image, thumbnail;
}
