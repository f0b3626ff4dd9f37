package net.lanranor.framework.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import net.lanranor.framework.app.analytics.Analytics;

/**
 * The base of every screen shown in BaseActivity's content frame.
 */
public class ContentFragment extends Fragment {

	private BroadcastReceiver mHeldReceiver;
	private Intent mHeldResult;

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	protected void trackPage(String screenName) {
		if (screenName != null)
			Analytics.sendScreenView(screenName);
	}

	/**
	 * The name tracked each time the screen resumes; null tracks nothing.
	 */
	protected String getPageName() {
		return null;
	}

	/**
	 * For a receiver of a send's result: while the screen is stopped (its state saved) the result
	 * is held, and onStart hands it to the receiver. True when it is held.
	 */
	protected boolean holdUntilStart(BroadcastReceiver receiver, Intent result) {
		if (!isStateSaved())
			return false;
		mHeldReceiver = receiver;
		mHeldResult = result;
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mHeldResult != null) {
			Intent result = mHeldResult;
			mHeldResult = null;
			mHeldReceiver.onReceive(getActivity(), result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		trackPage(getPageName());
	}

	/**
	 * A screen that shows the banner shows it again each time its view is made.
	 */
	@Override
	public void onDestroyView() {
		if (getBaseActivity() != null)
			getBaseActivity().setBannerBehavior(View.GONE);
		super.onDestroyView();
	}
}
