/*
 * Shows one web page whose content, title, JavaScript and zoom flags, type and page name all come
 * from the arguments set by newInstance. onCreateView sets the title, hides the banner, tracks the
 * page name and builds a WebView. That view either loads the content as an address or renders it
 * as HTML.
 */
package net.lanranor.appgrade.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.lanranor.framework.app.ContentFragment;

/**
 * One web page: content of type "url" is loaded from that address, any other (e.g. "file") is the
 * page's HTML itself.
 */
public class WebViewFragment extends ContentFragment {

	/**
	 * Public so callers can pass it as the type; any other value, null included, means HTML.
	 */
	public static final String TYPE_URL = "url";

	/**
	 * Argument keys shared by newInstance and onCreateView.
	 */
	private static final String CONTENT = "content";
	private static final String TITLE = "title";
	private static final String JAVASCRIPT = "javascript";
	private static final String ZOOM = "zoom";
	private static final String TYPE = "type";
	private static final String PAGE_NAME = "pageName";

	public static WebViewFragment newInstance(String content, String title, boolean javaScript, boolean zoom,
			String type, String pageName) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString(CONTENT, content);
		args.putString(TITLE, title);
		args.putBoolean(JAVASCRIPT, javaScript);
		args.putBoolean(ZOOM, zoom);
		args.putString(TYPE, type);
		args.putString(PAGE_NAME, pageName);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		getBaseActivity().configureActionBar(args.getString(TITLE));
		// The banner is hidden while a web page is shown.
		getBaseActivity().setBannerBehavior(View.GONE);
		trackPage(args.getString(PAGE_NAME));

		WebView webView = new WebView(getActivity());
		// Setting a WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(args.getBoolean(JAVASCRIPT));
		webView.getSettings().setBuiltInZoomControls(args.getBoolean(ZOOM));
		// Calling equals on the constant means a null type takes the HTML branch instead of
		// throwing.
		if (TYPE_URL.equals(args.getString(TYPE))) {
			webView.loadUrl(args.getString(CONTENT));
		} else {
			// A null base URL; the content string is rendered as UTF-8 HTML.
			webView.loadDataWithBaseURL(null, args.getString(CONTENT), "text/html", "utf-8", null);
		}
		return webView;
	}
}
