/*
 * Reports the outcome of a question submission to local listeners by broadcasting
 * question_send_broadcast with a boolean success extra. Unlike entry creation, nothing is written
 * to the local store here, so receivers must refetch to see the question.
 */
package net.lanranor.contentmanager.callback.post;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.post.jsonbody.CreateQuestion;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateQuestionCallback implements Callback<List<Long>>
{
    private RequestParams   mParams;
    private CreateQuestion  mQuestion;

    public CreateQuestionCallback(RequestParams params, CreateQuestion question)
    {
        mParams = params;
        mQuestion = question;
    }

    @Override
    public void success(List<Long> ids, Response response)
    {
        // Any successful response counts, whatever the returned id list holds, even when it is
        // empty.
        sendFinishedStatus(true);
    }

    @Override
    public void failure(RetrofitError error)
    {
        sendFinishedStatus(false);
    }

    /**
     * Receivers can tell the two outcomes apart only by reading the success extra.
     */
    private void sendFinishedStatus(boolean status) {
        Intent intent = new Intent("question_send_broadcast");
        intent.putExtra("success", status);
        LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
    }
}
