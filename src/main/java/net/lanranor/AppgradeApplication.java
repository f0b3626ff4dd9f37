/*
 * Sets up process-wide state when the application starts: it keeps itself in a static field,
 * resolves three theme colors once into public statics, and initialises the image loader with its
 * default configuration. The static getters all read through that stored instance, so they work
 * only after onCreate has run. The server addresses come from the private "settings" preferences,
 * with a built-in default for each key when nothing is stored.
 */
package net.lanranor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppgradeApplication extends Application {

	private static final String SETTINGS = "settings";

	public static int mainColor;
	public static int listSectionColor;
	public static int disabledColor;

	private static AppgradeApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any static getter is called, since each of them dereferences
		// sInstance.
		sInstance = this;
		mainColor = ContextCompat.getColor(this, R.color.primary);
		listSectionColor = ContextCompat.getColor(this, R.color.list_section_color);
		disabledColor = ContextCompat.getColor(this, R.color.disabled_color);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return sInstance.getApplicationContext();
	}

	public static String getCurrentEventSlug() {
		return sInstance.getString(R.string.event_slug);
	}

	public static String getApiServer() {
		return settings().getString("api_server", "https://api.server.example/api/v1_1/event/");
	}

	public static String getAuthServer() {
		return settings().getString("auth_server", "https://auth.server.example/");
	}

	private static SharedPreferences settings() {
		return sInstance.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}
}
