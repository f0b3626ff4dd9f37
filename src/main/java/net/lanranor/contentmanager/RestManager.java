package net.lanranor.contentmanager;

import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

import net.lanranor.AppgradeApplication;

import retrofit.RestAdapter;

public class RestManager
{
	/**
	 * Builds a client of the service for the base url. The first call installs an HTTP response
	 * cache of cacheSize megabytes, which every client then shares.
	 */
	public static <T> T createClient(String url, Class<T> service, int cacheSize)
	{
		if (HttpResponseCache.getInstalled() == null) {
			try {
				HttpResponseCache.install(new File(AppgradeApplication.getContext().getCacheDir(), "http"), cacheSize * 1024L * 1024L);
			} catch (IOException e) {
				// without a cache every request goes to the server
				e.printStackTrace();
			}
		}
		return new RestAdapter.Builder().setEndpoint(url).build().create(service);
	}
}
