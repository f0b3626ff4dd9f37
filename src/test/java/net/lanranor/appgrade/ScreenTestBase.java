package net.lanranor.appgrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.Predicate;

import net.lanranor.R;
import net.lanranor.StandInTest;
import net.lanranor.framework.app.BaseActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the launcher's screens (drawer, views, dialogs, toasts) and asks the stand-in what it
 * holds, for the timeline, feedback and question tests.
 */
public abstract class ScreenTestBase extends StandInTest
{
	protected BaseActivity	mActivity;
	private NetworkInfo		mNetwork;
	private String			mToken;

	protected Fragment open(String menuName)
	{
		ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (menuName.equals(drawer.getItemAtPosition(i))) {
				drawer.performItemClick(null, i, i);
				return screen();
			}
		}
		throw new AssertionError("no menu item " + menuName);
	}

	protected Fragment screen()
	{
		idleUntil(() -> true, 0);
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected View view(int id)
	{
		return screen().getView().findViewById(id);
	}

	protected String text(int id)
	{
		return ((TextView) view(id)).getText().toString();
	}

	protected void setText(int id, String text)
	{
		((TextView) view(id)).setText(text);
	}

	protected void click(int id)
	{
		view(id).performClick();
		screen();
	}

	/** Taps the row that shows the text. */
	protected void clickText(String text)
	{
		View found = find(screen().getView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
		while (!found.isClickable()) {
			found = (View) found.getParent();
		}
		found.performClick();
		screen();
	}

	/** The first view (depth first) that matches. */
	protected static View find(View view, Predicate<View> match)
	{
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lets a second pass: the like buttons ignore a tap within a second of the last. */
	protected static void later()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	protected void offline()
	{
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetwork = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	protected void online()
	{
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(mNetwork);
	}

	/** Makes the signed-in user's token one the server does not know, so its calls fail. */
	protected void revokeToken()
	{
		SharedPreferences user = context().getSharedPreferences("expo2026", Context.MODE_PRIVATE);
		mToken = user.getString("userAuthorization", "");
		user.edit().putString("userAuthorization", "Basic revoked").commit();
	}

	protected void restoreToken()
	{
		context().getSharedPreferences("expo2026", Context.MODE_PRIVATE).edit().putString("userAuthorization", mToken).commit();
	}

	protected static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the dialog on screen, which is then closed; null if none (or a progress). */
	protected static String dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
			return null;
		}
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.dismiss();
		return message;
	}

	/** Presses the yes/login button of the dialog on screen. */
	protected void confirm()
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		screen();
	}

	protected static String string(int id)
	{
		return context().getString(id);
	}

	/** What the stand-in serves at the event path (a collection's JSON), or the count header. */
	protected String server(String path, String countHeader)
	{
		try {
			return read(path, countHeader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String read(String path, String countHeader) throws IOException
	{
		URL url = new URL("http://127.0.0.1:" + mServer.getPort() + "/api/v1_1/event/expo2026/" + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (countHeader != null) {
			connection.setRequestMethod("HEAD");
			String count = connection.getHeaderField("Ralf-Count-" + countHeader);
			return count == null ? "0" : count;
		}
		try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
