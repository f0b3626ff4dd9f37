package net.lanranor.framework.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.R;
import net.lanranor.contentmanager.EventContentManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.MenuApp;
import net.lanranor.navigationmanager.NavigationManager;

/**
 * The launcher and the activity of every screen: the event's menu in a drawer, the screens in
 * R.id.content_frame, the event's banner advertisement below them. It starts the content sync and
 * reloads the menu when the sync broadcasts UPDATE_DONE.
 */
public class BaseActivity extends AppCompatActivity {

	private static final String UPDATE_DONE = "UPDATE_DONE";

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private ImageView mBanner;
	private ProgressDialog mProgressDialog;
	private List<MenuApp> mMenu = new ArrayList<MenuApp>();
	private int mMenuPosition;
	private int mMenuDepth;

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMenu();
			if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null && !mMenu.isEmpty())
				openMenuItem(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		AppgradeDatabase.getInstance();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mBanner = (ImageView) findViewById(R.id.banner);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMenuItem(position);
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		});

		LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, new IntentFilter(UPDATE_DONE));
		loadMenu();
		if (savedInstanceState == null && !mMenu.isEmpty())
			openMenuItem(0);
		startService(new Intent(this, EventContentManager.class));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	private void loadMenu() {
		mMenu = MenuApp.retrieveAllMenu();
		List<String> names = new ArrayList<String>();
		for (MenuApp menuApp : mMenu)
			names.add(menuApp.getInfo());
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * A menu item starts a new history: the back stack is emptied first, and the item's name is the
	 * title until its screen sets its own. Its screen sits at back stack depth mMenuDepth.
	 */
	private void openMenuItem(int position) {
		MenuApp menuApp = mMenu.get(position);
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		mMenuPosition = position;
		mMenuDepth = getSupportFragmentManager().findFragmentById(R.id.content_frame) == null ? 0 : 1;
		configureActionBar(menuApp.getInfo());
		NavigationManager.open(this, menuApp.getMode(), menuApp.getLink());
	}

	/**
	 * After a sign-in: on the open menu item's own screen that item opens again, so its gate is
	 * asked again; on a screen opened from it, the screen below comes back.
	 */
	public void returnFromSignIn() {
		if (getSupportFragmentManager().getBackStackEntryCount() > mMenuDepth)
			getSupportFragmentManager().popBackStack();
		else
			openMenuItem(mMenuPosition);
	}

	/**
	 * Shows the fragment in the content frame. The screen it replaces goes on the back stack; the
	 * first screen shown has none below it.
	 */
	public void switchContent(Fragment fragment) {
		if (fragment == null)
			return;
		FragmentManager fragmentManager = getSupportFragmentManager();
		boolean hasContent = fragmentManager.findFragmentById(R.id.content_frame) != null;
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment);
		if (hasContent)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	public void configureActionBar(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Shows (View.VISIBLE) or hides the event's banner advertisement; it shows only if the event
	 * has one. A tap opens the advertisement's mode with its link: a number opens that detail, else
	 * the list. Each screen hides it when it goes.
	 */
	public void setBannerBehavior(int visibility) {
		mBanner.setVisibility(View.GONE);
		if (visibility != View.VISIBLE)
			return;
		Cursor cursor = AppgradeDatabase.getInstance().retrieveAdvertisementsByType("banner");
		if (cursor.moveToFirst()) {
			final String mode = cursor.getString(cursor.getColumnIndex("mode"));
			final String link = cursor.getString(cursor.getColumnIndex("link"));
			ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("photo")), mBanner);
			mBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(link) && TextUtils.isDigitsOnly(link))
						NavigationManager.open(BaseActivity.this, mode, Long.parseLong(link));
					else
						NavigationManager.open(BaseActivity.this, mode, link);
				}
			});
			mBanner.setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	public void showProgressDialog(String message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(this, "", message, true);
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		mProgressDialog = null;
	}
}
