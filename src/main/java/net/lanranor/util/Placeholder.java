/*
 * Each getter loads a drawable from the application context through ContextCompat; the
 * loading-person and loading-featured images are the same drawable, placeholder_loading.
 */
package net.lanranor.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;

/**
 * The images shown while a photo loads or when there is none.
 */
public class Placeholder {

	public static Drawable emptyPersonImage() {
		return get(R.drawable.placeholder_person);
	}

	public static Drawable loadingPersonImage() {
		return get(R.drawable.placeholder_loading);
	}

	public static Drawable loadingFeaturedImage() {
		return get(R.drawable.placeholder_loading);
	}

	private static Drawable get(int id) {
		return ContextCompat.getDrawable(AppgradeApplication.getContext(), id);
	}
}
