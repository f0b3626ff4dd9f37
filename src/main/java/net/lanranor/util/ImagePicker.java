/*
 * Offers a chooser for any image content, then turns the picked result into a bitmap in two decode
 * passes. The first pass reads only the bounds; the second decodes with a power-of-two sample size
 * that keeps the larger side at most MAX_SIZE. Each pass opens and closes its own stream, and a
 * cancelled pick or an I/O failure gives null.
 */
package net.lanranor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import net.lanranor.R;

/**
 * Picks an image from the gallery; the result comes back as a bitmap at most MAX_SIZE wide/high.
 */
public class ImagePicker {

	private static final int MAX_SIZE = 1024;

	public static Intent getPickImageIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		return Intent.createChooser(intent, context.getString(R.string.pick_image));
	}

	public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, data, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// For example, a 3000x2000 image: 3000/1 and 3000/2 both exceed 1024, while 3000/4 =
			// 750 does not, so it decodes at about 750x500.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE)
				options.inSampleSize *= 2;
			return decode(context, data, options);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(Context context, Intent data, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(data.getData());
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
