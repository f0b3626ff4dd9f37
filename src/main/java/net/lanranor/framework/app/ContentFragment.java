package net.lanranor.framework.app;

import android.support.v4.app.Fragment;
import android.view.View;

import net.lanranor.framework.app.analytics.Analytics;

/**
 * The base of every screen shown in BaseActivity's content frame.
 */
public class ContentFragment extends Fragment {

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
