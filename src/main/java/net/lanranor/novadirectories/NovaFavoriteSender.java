package net.lanranor.novadirectories;

import android.text.TextUtils;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RalfRequest;
import net.lanranor.contentmanager.RestManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tells the external (Nova) directory about the signed-in participant's favourites, by the
 * participant's nova_user_id meta. Without one nothing is sent; the answer is not awaited.
 */
public class NovaFavoriteSender
{
	public static void saveOnGoingFavorite(String extId, String type, boolean isFavorite)
	{
		String novaUserId = AppgradeDatabase.getInstance().retrieveEntityMeta("person", User.getParticipantId(), "nova_user_id");
		if (!TextUtils.isEmpty(novaUserId)) {
			RestManager.createClient(AppgradeApplication.getApiServer() + AppgradeApplication.getCurrentEventSlug(), RalfRequest.class, 100)
					.novaFavorite(novaUserId, extId, type, isFavorite, new Callback<Object>() {
						@Override
						public void success(Object o, Response response)
						{
						}

						@Override
						public void failure(RetrofitError error)
						{
						}
					});
		}
	}
}
