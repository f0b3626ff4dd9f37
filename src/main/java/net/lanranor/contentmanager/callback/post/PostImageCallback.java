/*
 * Completes an image upload for an entry. On success it stores the returned image URL in that
 * entry's row for the request's event. It also puts the local bitmap into the image loader's disk
 * and memory caches under that URL, so the picture can be shown without downloading it. Success
 * and failure both broadcast the same TIMELINE_IMAGE intent with no extras.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.post.jsonresponse.UploadImage;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.Contract;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostImageCallback implements Callback<UploadImage>
{
    private RequestParams   mParams;
    private long            mEntryId;
    private Bitmap          mBitmap;

    public PostImageCallback(RequestParams params, long entryId, Bitmap bitmap)
    {
        mEntryId = entryId;
        mBitmap = bitmap;
        mParams = params;
    }

    @Override
    public void success(UploadImage image, Response response)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put(Contract.EntryTable.IMAGE, image.image);
        // The row is matched on both id and event slug, so an entry with the same id under another
        // event stays unchanged.
        AppgradeDatabase.mSqliteDatabase.update(Contract.EntryTable.TABLE_NAME, contentValues, "_id = ? AND event_slug = ?",
                new String[] { String.valueOf(mEntryId), mParams.eventSlug});

        // cache the local bitmap under the uploaded image url
        try {
            ImageLoader.getInstance().getDiskCache().save(image.image, mBitmap);
            ImageLoader.getInstance().getMemoryCache().put(image.image, mBitmap);
        } catch (IOException e) {
            // A failed disk cache write is only logged. The database update has already been made
            // and the broadcast still goes out.
            e.printStackTrace();
        }
        sendFinishedStatus();
    }

    @Override
    public void failure(RetrofitError error)
    {
        sendFinishedStatus();
    }

    private void sendFinishedStatus() {
        Intent intent = new Intent("TIMELINE_IMAGE");
        LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
    }
}
