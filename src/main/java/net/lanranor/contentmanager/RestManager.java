package net.lanranor.contentmanager;

import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanranor.AppgradeApplication;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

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
		return new RestAdapter.Builder().setEndpoint(url).setClient(CLIENT).build().create(service);
	}

	/**
	 * HttpURLConnection gives the status line as a header without a name; readers of the headers
	 * (BookmarkCountCallback) expect named ones only, so it is left out.
	 */
	private static final Client	CLIENT = new Client() {
		private final Client	mClient = new UrlConnectionClient();

		@Override
		public Response execute(Request request) throws IOException
		{
			Response response = mClient.execute(request);
			List<Header> headers = new ArrayList<Header>();
			for (Header header : response.getHeaders()) {
				if (header.getName() != null) {
					headers.add(header);
				}
			}
			return new Response(response.getUrl(), response.getStatus(), response.getReason(), headers, response.getBody());
		}
	};
}
