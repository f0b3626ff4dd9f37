/*
 * Both methods fetch the activity's input method manager and do nothing for a null activity.
 * Hiding needs the focused view's window token, so with no focused view it does nothing; showing
 * toggles the soft input with SHOW_FORCED.
 */
package net.lanranor.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardResources {

	public static void hideKeyboard(Activity activity) {
		if (activity == null)
			return;
		View view = activity.getCurrentFocus();
		if (view != null)
			inputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Activity activity) {
		if (activity != null)
			inputMethodManager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private static InputMethodManager inputMethodManager(Activity activity) {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
