/*
 * Handles the reply to a note image upload. On success it inserts an attachment row (type image,
 * mode note, link the note id, source the returned url, sync 1). It also puts the local bitmap
 * into the image loader's disk and memory caches under that url, so showing the image does not
 * need a download. A local NOTE_IMAGE broadcast then carries the note id and the success flag.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.post.jsonresponse.UploadImage;
import net.lanranor.database.AppgradeDatabase;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Attaches the uploaded image to the note and caches the local bitmap under its url, as
 * PostImageCallback does for entries; then NOTE_IMAGE with the note's "_id" and "success".
 */
public class NoteImageCallback implements Callback<UploadImage>
{
	public static final String	NOTE_IMAGE = "NOTE_IMAGE";

	private RequestParams		mParams;
	private long				mNoteId;
	/**
	 * The bitmap that was uploaded; it is held until the reply arrives so it can seed both caches.
	 */
	private Bitmap				mBitmap;

	public NoteImageCallback(RequestParams params, long noteId, Bitmap bitmap)
	{
		mParams = params;
		mNoteId = noteId;
		mBitmap = bitmap;
	}

	@Override
	public void success(UploadImage image, Response response)
	{
		AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO attachment(type,source,mode,link,event_slug,sync) VALUES ('image',?,'note',?,?,1)",
				new Object[] { image.image, mNoteId, mParams.eventSlug });
		// If the disk save throws, the memory put that follows in the same try is skipped, but the
		// attachment row is already written and success is still reported.
		try {
			ImageLoader.getInstance().getDiskCache().save(image.image, mBitmap);
			ImageLoader.getInstance().getMemoryCache().put(image.image, mBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sendFinishedStatus(true);
	}

	@Override
	public void failure(RetrofitError error)
	{
		sendFinishedStatus(false);
	}

	private void sendFinishedStatus(boolean status)
	{
		Intent intent = new Intent(NOTE_IMAGE);
		intent.putExtra("_id", mNoteId);
		intent.putExtra("success", status);
		LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
	}
}
