package net.lanranor.views;

import android.content.Context;

/**
 * The app's toast; makeText and the LENGTH_ constants are android.widget.Toast's.
 */
public class Toast extends android.widget.Toast {

	public Toast(Context context) {
		super(context);
	}
}
