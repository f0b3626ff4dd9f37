/*
 * Reads the like and comment counts for one entry from the response headers and ignores the body.
 * Each count is stored in the bookmark count table by event, type, mode and link. The counts are
 * then broadcast together with the entry id and its list position, so a receiver can update the
 * matching row. A 404 failure counts as zero for both, and is stored and broadcast the same way.
 */
package net.lanranor.contentmanager.callback.head;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.Contract;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class BookmarkCountCallback implements Callback<Object> {

    private Long        mEntryId;
    private int         mPosition;
    private RequestParams mParams;

    public BookmarkCountCallback(RequestParams params, Long entryId, int position) {
        mEntryId = entryId;
        mPosition = position;
        mParams = params;
    }

    @Override
    public void success(Object o, Response response) {
        List<Header> headers = response.getHeaders();
        int likeCount = 0;
        int commentCount = 0;
        for (Header h : headers) {
            // Names must match the prefix plus the kind exactly and case-sensitively, e.g.
            // Ralf-Count-like. If a header is absent, its count stays 0 in the broadcast and no
            // row is written for it. A value that is not a number makes parseInt throw.
            if (h.getName().equals(HEADER_COUNT + "like")) {
                likeCount = Integer.parseInt(h.getValue());
                updateBookmarkCount("like", "entry", String.valueOf(mEntryId), likeCount);
            }
            if (h.getName().equals(HEADER_COUNT + "comment")) {
                commentCount = Integer.parseInt(h.getValue());
                updateBookmarkCount("comment", "entry", String.valueOf(mEntryId), commentCount);
            }
        }
        sendFinishedStatus(likeCount, commentCount);
    }

    @Override
    public void failure(RetrofitError error) {
        // a 404 means the entry has no counts yet
        if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
            updateBookmarkCount("like", "entry", String.valueOf(mEntryId), 0);
            updateBookmarkCount("comment", "entry", String.valueOf(mEntryId), 0);
            sendFinishedStatus(0, 0);
        }
    }

    private void sendFinishedStatus(int likeCount, int commentCount) {
        Intent intent = new Intent("timeline_adapter");
        intent.putExtra("entry_id", mEntryId);
        intent.putExtra("like_count", likeCount);
        intent.putExtra("comment_count", commentCount);
        intent.putExtra("position", mPosition);
        LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
    }

    public void updateBookmarkCount(String type, String mode, String link, int count) {
        ContentValues cv = new ContentValues();
        cv.put("event_slug", mParams.eventSlug);
        cv.put(Contract.BookmarkCountTable.TYPE, type);
        cv.put(Contract.BookmarkCountTable.MODE, mode);
        cv.put(Contract.BookmarkCountTable.LINK, link);
        cv.put(Contract.BookmarkCountTable.COUNT, count);

        // CONFLICT_REPLACE means an insert that clashes with a uniqueness constraint overwrites
        // the old row instead of failing. A repeated call then refreshes the stored count.
        AppgradeDatabase.mSqliteDatabase.insertWithOnConflict(Contract.BookmarkCountTable.TABLE_NAME, Contract.BookmarkTable.MODE, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static String   HEADER_COUNT = "Ralf-Count-";
}
