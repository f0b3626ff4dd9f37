package net.lanranor.util;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lanranor.AppgradeApplication;

public class BitmapUtils {

	/**
	 * Tints the image with the colour resource colorId.
	 */
	public static void applyRawColor(ImageView imageView, int colorId) {
		imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), colorId), PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Writes the bitmap as a PNG in the cache folder; null when it cannot be written.
	 */
	public static File bitmapToFile(Bitmap bitmap) {
		File file = new File(AppgradeApplication.getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}
