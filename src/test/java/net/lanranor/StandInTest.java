package net.lanranor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.lanranor.contentmanager.EventContentManager;
import net.lanranor.contentmanager.callback.post.LoginCallback;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiStandIn;

/**
 * Base of the tests that run the app against the server stand-in: each test gets its own stand-in
 * on 127.0.0.1 (a free port) serving stubs/event.json, and the app's settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest
{
	protected ApiStandIn	mServer;
	/** The launcher's controller, for a test that leaves the app and comes back. */
	protected ActivityController<BaseActivity>	mController;

	/**
	 * The local broadcast manager is a static that outlives each test's activity: a fresh one
	 * keeps an earlier test's screens from answering this test's broadcasts.
	 */
	@Before
	public void startStandIn() throws IOException, ReflectiveOperationException
	{
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		serve(new File("stubs/event.json"));
	}

	/** Starts a stand-in that serves the data file and points the app's settings at it. */
	protected void serve(File data) throws IOException
	{
		mServer = ApiStandIn.start(0, data);
		String base = "http://127.0.0.1:" + mServer.getPort() + "/";
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("api_server", base + "api/v1_1/event/").putString("auth_server", base).commit();
	}

	@After
	public void stopStandIn()
	{
		mServer.stop();
	}

	protected static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in through the sign-in call, as the login form does. */
	protected void signIn(String user, String password)
	{
		LoginCallback.login(user, password);
		if (!idleUntil(() -> User.isLoggedIn(), 10000)) {
			throw new AssertionError("not signed in as " + user);
		}
	}

	/** Signs in as Ana, an accredited participant. */
	protected void signIn()
	{
		signIn("ana@visitor.example", "ana-pass");
	}

	/**
	 * Runs the main looper (where Retrofit answers) until the condition holds; false after
	 * timeoutMs.
	 */
	protected static boolean idleUntil(BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Builds the launcher activity and waits until its first sync has broadcast UPDATE_DONE. */
	protected BaseActivity startApp()
	{
		Intent[] done = waitFor("UPDATE_DONE");
		mController = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity activity = mController.get();
		runStartedServices();
		if (!idleUntil(() -> done[0] != null, 20000)) {
			throw new AssertionError("no UPDATE_DONE");
		}
		return activity;
	}

	/** Starts a sync, as a refresh does, and waits for its UPDATE_DONE. */
	protected void sync()
	{
		Intent[] done = waitFor("UPDATE_DONE");
		context().startService(new Intent(context(), EventContentManager.class));
		runStartedServices();
		if (!idleUntil(() -> done[0] != null, 20000)) {
			throw new AssertionError("no UPDATE_DONE");
		}
	}

	/** Robolectric only records started services: this runs them, as Android would. */
	@SuppressWarnings("unchecked")
	protected static void runStartedServices()
	{
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits (10 s at most) for the broadcast of a slot from waitFor; null if it never came. */
	protected static Intent await(Intent[] slot)
	{
		idleUntil(() -> slot[0] != null, 10000);
		return slot[0];
	}

	/** The first column of the first row of a query on the app's database. */
	protected static long count(String sql, Object... args)
	{
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		AppgradeDatabase.getInstance();
		Cursor cursor = AppgradeDatabase.mSqliteDatabase.rawQuery(sql, values);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The returned slot gets the local broadcast of the action, once it is sent. */
	protected static Intent[] waitFor(String action)
	{
		Intent[] received = { null };
		LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent)
			{
				received[0] = intent;
				LocalBroadcastManager.getInstance(context()).unregisterReceiver(this);
			}
		}, new IntentFilter(action));
		return received;
	}
}
